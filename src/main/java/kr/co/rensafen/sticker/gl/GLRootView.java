/*
 * A GLSurfaceView that is its own renderer and draws one GLSprite content pane, rendering only
 * when asked. The UI thread and the render thread share the pane, the layout flags and the canvas
 * under glLock, which drawFrame holds for the whole frame. scheduleLayout only flags a layout,
 * which is carried out with the orientation compensation at the start of the next frame. Actions
 * given to queueAction run one at a time on the render thread between frames. Changes in layout
 * height are used to detect the soft keyboard, and a recreated surface is reported to a
 * SizeRequestListener.
 */
package kr.co.rensafen.sticker.gl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Process;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import kr.co.rensafen.sticker.anim.SpriteAnimation;
import kr.co.rensafen.sticker.image.ImageUtils;
import kr.co.rensafen.sticker.image.StickerSettings;
import kr.co.rensafen.sticker.ui.AnimationClock;
import kr.co.rensafen.sticker.ui.OrientationSource;
import kr.co.rensafen.sticker.ui.RenderState;
import java.util.ArrayDeque;
import kr.co.rensafen.sticker.util.GlUtil;

public class GLRootView extends GLSurfaceView
		implements GLSurfaceView.Renderer, GLLock {
	
	/**
	 * onKeyboardToggled reports the keyboard guess made in onLayout; onSurfaceRestored is called
	 * from the render thread after the GL surface has been created again.
	 */
	public static interface SizeRequestListener {
		public void onKeyboardToggled(boolean state);
		public void onSurfaceRestored();
	}
	
	private GLSprite contentPane;	

	/**
	 * Rotation in degrees read from orientationSource at layout; frames are drawn rotated by its
	 * negative.
	 */
	private int compensation;
	private Matrix compensationMatrix = new Matrix();
	private int displayRotation;

	/**
	 * Starts as FLAG_NEED_LAYOUT and the constructor adds FLAG_INITIALIZED, so the first frame
	 * lays out the pane without any scheduleLayout call.
	 */
	private int layoutFlags = FLAG_NEED_LAYOUT;
	// mark as volatile because this is be read by the render thread
	private volatile boolean renderRequested = false;

	private OrientationSource orientationSource;

	private static final int FLAG_NEED_LAYOUT = 2;
	private static final int FLAG_INITIALIZED = 1;
	private final RenderState renderState = new RenderState();

	private int frameCount = 0;
	private long lastTime = 0;
	private int pendingFlags = 0;

	private GL11 gl;
	private GLCanvas glCanvas;
	/**
	 * While true, onDrawFrame waits on frameCondition before drawing; unblockFrames clears it and
	 * wakes the render thread.
	 */
	private boolean frameBlocked;

	/**
	 * Each animation here gets the clock time of the next drawn frame as its start time, and then
	 * the list is cleared.
	 */
	private final ArrayList<SpriteAnimation> pendingAnimations =
			new ArrayList<SpriteAnimation>();
	/**
	 * Guarded by its own monitor rather than glLock; the same monitor also guards the runner's
	 * scheduled flag.
	 */
	private final ArrayDeque<Action> eventQueue = new ArrayDeque<Action>();
	private final EventQueueRunner queueRunner = new EventQueueRunner();

	/**
	 * Held by the render thread for each whole frame, by the UI thread during touch dispatch and
	 * scheduleLayout, and by other code through lockRenderThread.
	 */
	private final ReentrantLock glLock = new ReentrantLock();
	private final Condition frameCondition = glLock.newCondition();
	
	/**
	 * True from a handled ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while it is false, other
	 * events are refused.
	 */
	private boolean touchActive = false;
	private boolean firstFrame = true;
	
	/**
	 * Set on the UI thread once the first frame has been drawn, and volatile so other threads see
	 * the change.
	 */
	public volatile boolean ready = false;
	
	private Runnable postAction = new PostActionRunnable(this);
	
	/**
	 * The largest layout bottom seen so far; a smaller bottom is taken to mean the keyboard is
	 * shown.
	 */
	int maxLayoutHeight = 0;
	boolean keyboardShown = false;
	
	SizeRequestListener sizeListener;

	public GLRootView(Context context) {
		this(context, null);
	}

	public GLRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutFlags |= FLAG_INITIALIZED;

		setBackgroundDrawable(null);
		// Asks for 8 bits for each color channel and alpha, a 16-bit depth buffer and no stencil;
		// with the translucent holder format, whatever lies behind the view shows through
		// transparent pixels.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setRenderer(this);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	public void queueAction(Action action) {
		synchronized (eventQueue) {
			eventQueue.addLast(action);
			queueRunner.schedule();
		}
	}
	
	@Override
	public void setContentPane(GLSprite content) {
		if (contentPane == content) return;
		
		if (contentPane != null) {
			// A touch in progress on the old pane gets a synthetic ACTION_CANCEL, so that pane
			// does not wait for an ACTION_UP that would go to the new pane.
			if (touchActive) {
				final long now = SystemClock.uptimeMillis();
				MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
				contentPane.dispatchTouchEvent(event);
				event.recycle();				
				touchActive = false;
			}
			
			contentPane.detachFromRoot();
			// Every texture is released when the old pane leaves, before the new pane is attached.
			BasicTexture.releaseAllTextures();					
		}
		
		contentPane = content;

		if (contentPane != null) {
			contentPane.attachToRoot(this);
			scheduleLayout();
		}
	}
	
	@Override
	public void requestRender() {
		if (renderRequested) return;			
				
		renderRequested = true;
		super.requestRender();		
	}

	final void requestRenderNow() {
		super.requestRender();
	}
	
	public void scheduleLayout() {
		glLock.lock();
		try {
			if (contentPane == null) return;
			// Returns early when there is no pane, when a layout is already pending, or when the
			// view is not initialized, so only the first of several calls between frames requests
			// a render.
			if ((layoutFlags & FLAG_NEED_LAYOUT) != 0) return;
			if ((layoutFlags & FLAG_INITIALIZED) == 0) return;
			layoutFlags |= FLAG_NEED_LAYOUT;
			requestRender();
		} finally {
			glLock.unlock();
		}
	}

	private void layoutContent() {
		layoutFlags &= ~FLAG_NEED_LAYOUT;

		int compensation, displayRotation;
		int width = getWidth();
		int height = getHeight();

		// Get the new orientation values
		if (orientationSource != null) {
			displayRotation = orientationSource.getDisplayRotation();
			compensation = orientationSource.getCompensation();
		} else {
			displayRotation = 0;
			compensation = 0;
		}

		if (this.compensation != compensation) {
			this.compensation = compensation;
			// For a quarter turn the matrix maps view points into the swapped space. With a
			// 1080x1920 view at 90 degrees, the center (540, 960) is moved to (0, 0), rotated, and
			// then moved to (960, 540), the center of 1920x1080.
			if (compensation % 180 != 0) {
				this.compensationMatrix.setRotate(compensation);
				this.compensationMatrix.preTranslate(-width / 2, -height / 2);
				this.compensationMatrix.postTranslate(height / 2, width/ 2);
			} else {
				this.compensationMatrix.setRotate(compensation, width / 2,
						height / 2);
			}
		}
		this.displayRotation = displayRotation;

		// At 90 or 270 degrees the pane gets the swapped size, so a 1080x1920 view lays its pane
		// out as 1920x1080.
		if (this.compensation % 180 != 0) {
			int tmp = width;
			width = height;
			height = tmp;
		}

		Log.i("GLRootView", "layout content pane " + width + "x" + height
				+ " (compensation " + this.compensation + ")");
		if (contentPane != null) {
			// A zero size, as before the view is measured, skips the pane layout; the flag is
			// already cleared, so no layout happens again until scheduleLayout runs.
			if (width != 0 && height != 0) {
				contentPane.layout(0, 0, width, height);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed)
			scheduleLayout();
		
		// A bottom below the largest one seen so far is treated as the soft keyboard being shown
		if(changed && bottom != 0) {
			// For example, bottoms of 1920 and then 1200 report the keyboard as shown, and a later
			// 1920 reports it hidden and resets the maximum to that bottom.
			if(maxLayoutHeight < bottom) maxLayoutHeight = bottom;		
			if(maxLayoutHeight > bottom && keyboardShown == false) {
				keyboardShown = true;
				if(sizeListener!= null) {
					sizeListener.onKeyboardToggled(true);
				}
		    }
		    else if(maxLayoutHeight <= bottom && keyboardShown == true){
		    	keyboardShown = false;
		    	if(sizeListener!= null) {
		    		sizeListener.onKeyboardToggled(false);
		    	}
		    	maxLayoutHeight = bottom;
		    }
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl1, EGLConfig config) {
		GL11 gl11 = (GL11) gl1;
		// Runs on the render thread each time an EGL context is created, so the old GL object and
		// the contents of all textures are dropped.
		if (gl != null) {
			Log.i("GLRootView",
					"GLObject has changed from " + gl + " to " + gl11);
		}
		glLock.lock();
		try {
			gl = gl11;
			glCanvas = new GLESCanvas(gl11);
			// The next onSurfaceChanged tells the listener, which attaches its content again.
			surfaceRecreated = true;
			BasicTexture.invalidateAllTextures();
		} finally {
			glLock.unlock();
		}
		
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public void onSurfaceChanged(GL10 gl1, int width, int height) {
		Log.i("GLRootView", "onSurfaceChanged: " + width + "x" + height + ", gl10: " + gl1.toString());
		
		if(this.surfaceRecreated == true) {
			surfaceRecreated = false;
			
			if(sizeListener != null) sizeListener.onSurfaceRestored();
		}
		
		// Each time the surface changes, the render thread's priority is raised and the thread is
		// marked through GlUtil.
		Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);		
		GlUtil.markRenderThread();
		GL11 gl11 = (GL11) gl1;
		// The GL object must be the one received in onSurfaceCreated, because glCanvas was built
		// on it.
		ImageUtils.ensureTrue(gl == gl11);
		
		glCanvas.setSize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// The clock is updated before glLock is taken, so it advances even while the frame is
		// blocked.
		AnimationClock.updateTime();

		glLock.lock();
		// awaitUninterruptibly needs glLock held and releases it while waiting, so other threads
		// can take the lock while the frame is blocked; the loop checks the flag again after each
		// wake-up.
		while (frameBlocked) {
			frameCondition.awaitUninterruptibly();
		}
		try {
			drawFrame(gl);
		} finally {
			glLock.unlock();
		}
		
		if(firstFrame) {
			firstFrame = false;			
			// Posted to the UI thread after the lock is released, and FirstFrameRunnable sets
			// ready there.
			post(new FirstFrameRunnable(this));
		}			
	}

	private void drawFrame(GL10 gl) {
		glCanvas.beginFrame();
		BitmapTexture2.resetFailedLoads();
		// Cleared before drawing, so any requestRender call made during this frame schedules
		// another frame.
		this.renderRequested = false;
		
		if ((layoutFlags & FLAG_NEED_LAYOUT) != 0) {
		    layoutContent();
		}
			
		glCanvas.save(0xFFFFFFFF);
		
		// The pane is drawn rotated by the negative compensation, and the restore below undoes
		// that before the animation and queue checks.
		applyCompensation(-compensation);
		
		if (contentPane != null) {
			contentPane.render(glCanvas, gl);			
		}
		
		glCanvas.restore();

		if (!pendingAnimations.isEmpty()) {
			long now = AnimationClock.getTime();
			for (int i = 0, n = pendingAnimations.size(); i < n; i++) {
				pendingAnimations.get(i).setStartTime(now);
			}
			pendingAnimations.clear();
		}
		// While the texture load limit is exceeded, another frame is requested so loading can
		// continue.
		if (BitmapTexture2.hasExceededLoadLimit()) requestRender();
		
		// Actions left in the queue, such as those left when the runner stopped because a render
		// was requested, are scheduled again after the frame.
		synchronized (eventQueue) {
			if (!eventQueue.isEmpty())
				queueRunner.schedule();
		}
	}

	private void applyCompensation(int rotation) {
		if (rotation == 0) return;
		int width = getWidth();
		int height = getHeight();
		int midX = width / 2;
		int midY = height / 2;
		glCanvas.translate(midX, midY);
		glCanvas.rotate(rotation, 0, 0, 1);
		// For a 1080x1920 view rotated -90: translate to (540, 960), rotate, then translate by
		// (-960, -540), which centers the 1920x1080 content on the view.
		if (rotation % 180 != 0) {
			glCanvas.translate(-midY, -midX);
		} else {
			glCanvas.translate(-midX, -midY);
		}
	}

	/**
	 * Runs on the render thread through queueEvent and applies one queued action on each run.
	 */
	private class EventQueueRunner implements Runnable {
		private boolean scheduled = false;

		@Override
		public void run() {
			Action action;
			synchronized (eventQueue) {
				// scheduled is cleared before the action is taken, so a queueAction call made
				// during apply can schedule another run.
				scheduled = false;
				if (eventQueue.isEmpty())
					return;
				action = eventQueue.removeFirst();
			}

			boolean isRepeated;
			glLock.lock();
			try {
				// apply runs under glLock and is told whether a render is pending; if it returns
				// true, the action goes back to the end of the queue.
				isRepeated = action.apply(glCanvas, renderRequested);
			} finally {
				glLock.unlock();
			}

			synchronized (eventQueue) {
				if (isRepeated)
					eventQueue.addLast(action);
				// While a render is pending the runner stops here, and drawFrame schedules it
				// again after the frame, so actions alternate with frames.
				if (!renderRequested && !eventQueue.isEmpty()) {
					schedule();
				}
			}
		}

		public void schedule() {
			// Every caller holds the eventQueue monitor, which guards scheduled.
			if (scheduled) return;
			scheduled = true;
			queueEvent(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!isEnabled()) return false;

		int action = event.getAction();
		// ACTION_UP and ACTION_CANCEL end the gesture but are still passed to the pane.
		if (action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_UP) {
			this.touchActive = false;
		} else if (!this.touchActive && action != MotionEvent.ACTION_DOWN){
			return false;
		}
		
		glLock.lock();
		boolean handled = false;
		try {
			if (contentPane != null) {
				handled |= contentPane.dispatchTouchEvent(event);
			}			
			// Only a handled ACTION_DOWN starts a gesture, so a pane that ignores the down gets
			// none of the events that follow it.
			if (action == MotionEvent.ACTION_DOWN && handled) {
				this.touchActive = true;
			}
		} finally {
			glLock.unlock();
		}
		return handled;
	}		

	@Override
	public void lockRenderThread() {
		// Callers must pair this with unlockRenderThread; the lock is reentrant, so the thread
		// holding it may lock it again.
		glLock.lock();
	}

	@Override
	public void unlockRenderThread() {
		glLock.unlock();
	}

	@Override
	public void onPause() {
		// Frames are unblocked before GLSurfaceView pauses or acts on the surface, so the render
		// thread is not left waiting in onDrawFrame.
		unblockFrames();
		super.onPause();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surface, int format, int w, int h) {
		unblockFrames();
		super.surfaceChanged(surface, format, w, h);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		unblockFrames();
		super.surfaceCreated(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		unblockFrames();
		super.surfaceDestroyed(holder);
	}

	@Override
	protected void onDetachedFromWindow() {
		unblockFrames();
		super.onDetachedFromWindow();
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			unblockFrames();
		} finally {
			super.finalize();
		}
	}

	public void setOrientationSource(OrientationSource source) {
		orientationSource = source;
	}
	
	public int getDisplayRotation() {
		return displayRotation;
	}
	
	public int getCompensation() {
		return compensation;
	}

	public Matrix getCompensationMatrix() {
		return compensationMatrix;
	}

	public void unblockFrames() {
		glLock.lock();
		frameBlocked = false;		
		frameCondition.signalAll();
		glLock.unlock();
	}

    @Override
    @TargetApi(16)
    public void setLightsOutMode(boolean enabled) {
        // Nothing happens where system UI visibility is not supported.
        if (!StickerSettings.HAS_SYSTEM_UI_VISIBILITY)
            return;

        int flags = 0;
        if (enabled) {
            flags = SYSTEM_UI_FLAG_LOW_PROFILE;

            if (StickerSettings.HAS_LAYOUT_STABLE_FLAG) {
                // When enabled and the stable-layout flag is supported, the system bars are hidden
                // and the layout is kept stable; otherwise enabling sets only low profile, and
                // disabling clears all flags.
                flags = SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_FULLSCREEN
                        | SYSTEM_UI_FLAG_LOW_PROFILE;
            }
        }
        setSystemUiVisibility(flags);
    }
        
    /**
     * Set in onSurfaceCreated and cleared by the next onSurfaceChanged, which then calls
     * onSurfaceRestored.
     */
    private boolean surfaceRecreated = false;
    
    public void makeSquare() {    	
        // Requires RelativeLayout parameters and uses the current width for both sides, so a call
        // made before layout gives 0 by 0.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        int width = getWidth(), height = getHeight();
        
        lp.width = width;        
        lp.height = width;
        setLayoutParams(lp);
    }
    
    public void setSizeRequestLinstener(SizeRequestListener listener) {
    	this.sizeListener = listener;
    }

    /**
     * Asks for a frame at once, past the coalescing of requestRender.
     */
    static class PostActionRunnable implements Runnable {
        final GLRootView root;

        PostActionRunnable(GLRootView root) {
            this.root = root;
        }

        @Override
        public void run() {
            root.requestRenderNow();
        }
    }

    /**
     * Marks the view ready once its first frame is drawn.
     */
    static class FirstFrameRunnable implements Runnable {
        final GLRootView root;

        FirstFrameRunnable(GLRootView root) {
            this.root = root;
        }

        @Override
        public void run() {
            root.ready = true;
        }
    }
}
