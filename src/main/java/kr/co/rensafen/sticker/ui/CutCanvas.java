/*
 * Hosts the cut-out editor on a SurfaceView. It builds the drawing layer and brush settings once,
 * starts a render thread for each created surface, and forwards touch, scroll and scale gestures
 * to the layer. Most setters check drawLayer for null and do nothing before the first surface
 * exists. cutImage takes the layer's result bitmap, saves it as a temporary capture and reports
 * through the Handler from setHandler, with message what 1 carrying the bitmap and 3 an error
 * code.
 */
package kr.co.rensafen.sticker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.error.TicTocException;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.sticker.model2.SequenceBuffer;
import kr.co.rensafen.ui.file.FileManager;

public class CutCanvas extends SurfaceView implements 
GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener, SurfaceHolder.Callback {
	SurfaceCreatedListener surfaceListener;

	RenderThread renderThread;
	DrawLayer drawLayer;
	private DrawLayer.CutMaskType maskType = DrawLayer.CutMaskType.MASK_FREELINE;

	TouchGestureListener gestureListener = null;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private boolean eraserMode = false;
	Handler resultHandler = null;


	DrawLayer cutLayer;

	Context context;
	/**
	 * Static, so every instance writes into the same size object when its surface is created.
	 */
	static CanvasSize screenSize = new CanvasSize();

	float scale = 1.0f;

	/**
	 * Has to be set through requestMoveMode before the first surfaceCreated, because the rect mask
	 * is applied only when drawLayer is built.
	 */
	boolean moveModeRequested = false;

	StickerView2 brushSettings;

	public CutCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		SurfaceHolder holder = getHolder();

		holder.addCallback(this);

		setFocusable(true);

		gestureDetector = new GestureDetector(context,this);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	public void setSurfaceCreatedListener(SurfaceCreatedListener listener) {
		surfaceListener = listener;
	}

	public interface SurfaceCreatedListener {
		public void onSurfaceCreated();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Rect r = holder.getSurfaceFrame();
		screenSize.setSize(r.width(),r.height());
		// Scale is the surface width over 320, e.g. a 1080-pixel-wide surface gives 3.375.
		scale = r.width() / 320.0f;
		if(brushSettings == null) {
			brushSettings = new StickerView2(getResources());
			int brushSize = ViewUtils.dpToPx(getContext(), 30);
			brushSettings.setBrushSize(brushSize);
		}

		// The layer and brush settings outlive the surface, so a recreated surface keeps the
		// user's edits and only gets a fresh render thread.
		if(drawLayer == null) {
			drawLayer = new DrawLayer(this,screenSize,scale);
			drawLayer.attachController(brushSettings);

			if(moveModeRequested) {
				drawLayer.useRectMask();
			}
		}

		// A new thread is started for every created surface; surfaceDestroyed signals the previous
		// one to exit.
		renderThread = new RenderThread();
		renderThread.surfaceHolder = holder;
		renderThread.setDrawLayer(drawLayer);
		renderThread.setBrushSettings(brushSettings);
		renderThread.start();
		renderThread.active = true;

		cutLayer = drawLayer;
		gestureListener = cutLayer;

		if(surfaceListener != null) {
			surfaceListener.onSurfaceCreated();
		}
	}

	@Override
	public void surfaceChanged (SurfaceHolder holder, int format, int width, int height) {
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Signals the render thread to exit and blocks until its rendering flag clears. This
		// relies on the thread calling notify on itself when it stops rendering.
		synchronized(renderThread) {
			renderThread.exiting = true;
			renderThread.notify();

			while(renderThread.rendering) {
				try {
					renderThread.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}	
	public void setBackBitmap(Bitmap bitmap) {
		drawLayer.setBitmap(bitmap);
		drawLayer.setMode(DrawLayer.Mode.Cut);
	}
	/**
	 * Both refresh methods reset the layer's dirty flag; clearAndRefresh first restarts the cut.
	 */
	public void refresh() {
		if(drawLayer != null) {
			drawLayer.clearDirty();
		}
	}
	public void clearAndRefresh() {
		if (drawLayer != null) {
			drawLayer.beginCut();
			drawLayer.clearDirty();
		}
	}
	public void resumeRender() {
		if (renderThread != null) {
			// Notifies under the thread's own lock, which wakes a render thread waiting on that
			// monitor.
			synchronized (renderThread) {
				renderThread.active = true;
				renderThread.notify();
			}
		}
	}
	public void pauseRender() {
		if (renderThread != null) {
			renderThread.active = false;
		}
	}
	/**
	 * Unlike surfaceDestroyed, this asks the thread to exit without waiting for it. It then
	 * releases the layer and drops the context, handler and gesture target.
	 */
	public void release() {
		if(renderThread != null) {
			synchronized(renderThread) {
				renderThread.exiting = true;
				renderThread.notify();
			}
		}		
		if (drawLayer != null) {
			drawLayer.release();
		}
		context = null;
		resultHandler = null;
		gestureListener = null;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Both detectors see every event, and ACTION_UP is also passed straight to the target's
		// onSingleTapUp. Returning true keeps the view receiving the rest of the gesture.
		gestureDetector.onTouchEvent(ev);
		scaleDetector.onTouchEvent(ev);
		if(ev.getAction() == MotionEvent.ACTION_UP) {
			if(gestureListener != null) {
				gestureListener.onSingleTapUp(ev);
			}
		}
		return true; 
	}


	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// With no gesture target yet, scale events are still reported as consumed.
		return (gestureListener == null)? true : gestureListener.onScale(detector);
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return (gestureListener == null)? true : gestureListener.onScaleBegin(detector);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		if(gestureListener != null) {
			gestureListener.onScaleEnd(detector);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return (gestureListener == null)? true : gestureListener.onDown(e);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		if(gestureListener != null) {
			gestureListener.onLongPress(e);
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return (gestureListener == null)? true :  gestureListener.onDoubleTap(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return (gestureListener == null)? true : gestureListener.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if(gestureListener != null) {
			gestureListener.onShowPress(e);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return (gestureListener == null)? true : gestureListener.onFling(e1, e2, velocityX, velocityY);
	}

	public void cutImage() {
		try {
			Bitmap b = cutLayer.getResultBitmap();
			SequenceBuffer.saveTempCapture(b);
			// 1: capture result
			resultHandler.sendMessage(resultHandler.obtainMessage(
					1, b));
		} catch (Exception e) {
			e.printStackTrace();
			if (resultHandler != null) {
				// 3: error
				resultHandler.sendMessage(resultHandler.obtainMessage(
						3, TicTocException.ErrorCode.EXCEPTION));
			}
		} catch (OutOfMemoryError e) {
			DebugLog.error("STICKER_STUDIO", "CutCanvas.cutImage(). out of memory exception!");
			// Clears the file cache and requests a GC before reporting OUT_OF_MEMORY.
			FileManager.clearAllFileCache();
			System.gc();
			e.printStackTrace();
			if (resultHandler != null) {
				resultHandler.sendMessage(resultHandler.obtainMessage(
						3, TicTocException.ErrorCode.OUT_OF_MEMORY));
			}
		}
	}
	public void setHandler(Handler resultHandler) {
		this.resultHandler = resultHandler;
	}
	public void setEraserMode(boolean b) {
		eraserMode = b;
		if (drawLayer != null) {
			// true selects the eraser brush and false the fill brush; before the first surface,
			// only the field is set.
			if(b == true) {
				drawLayer.setBrushType(DrawLayer.BrushType.BRUSH_ERASER);
			} else {
				drawLayer.setBrushType(DrawLayer.BrushType.BRUSH_FILL);
			}
		}
	}

	public DrawLayer.CutMaskType getMaskType() {
		return drawLayer.getMaskType();
	}

	public void setMaskType(DrawLayer.CutMaskType type) {
		if (drawLayer != null) {
			drawLayer.setMaskType(type);
		}
	}

	public void setBrushSize(int brushSize) {
		// Adds 15 to the slider value to get dp, e.g. 10 becomes 25 dp, then converts to pixels
		// for both the layer stroke and the brush settings.
		brushSize = 45 - (30 - brushSize);
		brushSize = ViewUtils.dpToPx(getContext(), brushSize);
		if (drawLayer != null) {
			drawLayer.setStrokeWidth(brushSize);
		}
		// brushSettings exists only after surfaceCreated; a size bar restored before it (the
		// screen turned) leaves the brush at its default size.
		if (brushSettings != null) {
			brushSettings.setBrushSize(brushSize);
		}
	}

	public void requestMoveMode() {
		moveModeRequested = true;
	}

	/**
	 * Locks editing on the layer while moving; does nothing before the layer exists.
	 */
	public void setMoveMode(boolean moveMode) {
		if(this.drawLayer != null) {
			this.drawLayer.setEditLocked(moveMode);
		}
	}

	/**
	 * Reports whether the layer is dirty, and false before the first surface.
	 */
	public boolean hasContent() {
		if(drawLayer != null) {
			return drawLayer.isDirty();
		}
		return false;
	}
	/**
	 * Before the first surface, reports the fill brush.
	 */
	public DrawLayer.BrushType getBrushType() {
		if(drawLayer != null) {
			return drawLayer.getBrushType();
		}
		return DrawLayer.BrushType.BRUSH_FILL;
	}
}
