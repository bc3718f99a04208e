/*
 * Lets the user position a crop box over an image and saves the rotated result. An ImageView shows
 * the bitmap, and an overlay view on top of it captures touches. onTouch moves the whole box or
 * single edges within the image bounds, optionally keeping a fixed aspect ratio. Each
 * CropOverlayView.onDraw repaints the tint, border and handles from the shared crop fields, and it
 * refreshes the handle hit rectangles that the next touch is tested against. CropTransform carries
 * the rotation that updateMatrix, computeCropRect and saveImage read. onCreateView must run first,
 * because it creates the image view, the overlay, the paints and the rectangles.
 */
package kr.co.rensafen.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.library.ViewUtils;
import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.UiThreadDispatcher;
import kr.co.rensafen.ui.file.FileManager;

public class CropFragment extends Fragment implements OnTouchListener {
	private CropViewListener viewListener;
	private CropCallback callback;
	private View rootView;
	Paint borderPaint;
	Paint overlayPaint;
	int touchMode;
	ImageView imageView;
	private int position;
	Bitmap previewBitmap;
	/**
	 * Per-axis factors from bitmap pixels to view pixels, read by updateMatrix from the fitted
	 * matrix; they default to 1,1 in onCreateView.
	 */
	Pair<Float, Float> scale;
	/**
	 * On-screen image rectangle; every crop edge is clamped inside it. onTouch uses imageTop +
	 * imageHeight as the lower limit, while onDraw and computeCropRect use imageBottom.
	 */
	float imageLeft, imageTop;
	float imageRight, imageBottom;
	float imageHeight;
	CropTransform transform;
	private String originalFilePath;
	float[] cornerPoints = {0, 0, 0, 1, 1, 1, 1, 0};
	String filePath;
	boolean useRatio = false;
	/**
	 * Height divided by width in ratio mode: with aspectRatio 2 and a box 300 high, the width
	 * becomes 150.
	 */
	float aspectRatio;
	float minSize;
	/**
	 * Distance from the touch-down point to each edge, so a moved box keeps its size while
	 * following the finger.
	 */
	float dragOffsetTop, dragOffsetLeft;
	float dragOffsetRight, dragOffsetBottom;
	/**
	 * Current crop box in overlay coordinates, shared by the touch code, onDraw and
	 * computeCropRect.
	 */
	float cropLeft, cropTop, cropRight, cropBottom;
	float startX;
	float touchX, touchY;
	private boolean isDragging;
	/**
	 * Hit areas filled by CropOverlayView.onDraw; until the first draw they are empty, and
	 * contains() is false for any point.
	 */
	private Rect sideHandleBounds;
	private Rect heightHandleBounds;
	private Rect widthHandleBounds;
	/**
	 * 17 dp shift used when drawing the height and width handle images.
	 */
	private int handleOffset;
	
	/**
	 * Bit flags that can be OR-ed, as in EDGE_TOP | EDGE_RIGHT for the corner handle; MOVE_ALL is
	 * never combined with edge bits by this code.
	 */
	private final int EDGE_LEFT = 1;
	private final int EDGE_RIGHT = 2;
	private final int EDGE_TOP = 4;
	private final int EDGE_BOTTOM = 8;
	private final int MOVE_ALL = 16;
	
	FragmentActivity activity;
	int touchSlop;
	CropOverlayView overlayView;
	boolean isReady = false;
	Thread workerThread = null;
	Bitmap bitmap;
	TransferItem imageProcessor = new TransferItem();
	/**
	 * Result of hitTest on touch-down, where 0 means nothing grabbed; ACTION_MOVE reads it.
	 */
	int activeHandle = 0;
	private Rect cropBounds;
	boolean forcedCrop;
	String savePath;
	CropResultListener resultListener;
	RelativeLayout.LayoutParams layoutParams;
	/**
	 * Minimum gap kept between opposite edges by clampEdges and the ratio drag; at 0 the edges may
	 * meet.
	 */
	int handleInset = 0;
	int bitmapWidth, bitmapHeight;
	int padding;
	int innerWidth, innerHeight;
	float displayWidth;
	String fileName;
	boolean fitParentHeight = false;
	private boolean isCancelled;
	private Context context;
	long lastClickTime = 0;
	
	boolean isLocked = false;
	
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends.
	 */
	private CropHandler handler = new CropHandler();
	
	public static interface CropViewListener {
		public void onViewReady(View view, Bitmap bitmap, int position);
	}
	
	public static interface CropCallback {
		
	}
	
	public static interface CropResultListener {
		public void onBitmapReady(int id, Bitmap bitmap);
		public void onPairResult(String imagePath, String videoPath);
	}
	
	public void setViewListener(CropViewListener l) {
		viewListener = l;
	}
	
	public void setCallback(CropCallback l) {
		callback = l;
	}
	
	public void setResultListener(CropResultListener l) {
		resultListener = l;
	}
	
	/**
	 * Arguments must come from newInstance, and the host must be an ImageEditActivity because of
	 * the cast below. The "filePath" argument is not read here.
	 */
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so layout params from the XML root are not applied.
		rootView = layoutInflater.inflate(R.layout.imageitem, null);
		
		DebugLog.info("tictocfragment", "onViewCreated");
		
		imageView = (ImageView)rootView.findViewById(R.id.img_edit_main);
		
		imageView.post(new CropPostRunnable(this));
		
		// Placeholder until updateMatrix computes the real fit.
		scale = Pair.create(1.0f, 1.0f);
		
		Bundle arguments = getArguments();
		useRatio = arguments.getBoolean("useRatio");
		aspectRatio = arguments.getFloat("ratio");
		position = arguments.getInt("position");
		forcedCrop = arguments.getBoolean("forcedCrop");
		originalFilePath = arguments.getString("filePathOriginal");
		fileName = arguments.getString("fileName");

		activity = getActivity();
		handleOffset = ViewUtils.dpToPx(activity, 17);
		
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(ViewUtils.dpToPx(getActivity(), 4));
		
		
		
		handler.setActivity((ImageEditActivity) activity);
		
		overlayPaint = new Paint();
		// ARGB colour with partial alpha, so the image stays visible under the tint outside the
		// crop box.
		overlayPaint.setColor(0x9900DEFF);
		
		overlayView = new CropOverlayView(activity);
		
		// The overlay stays hidden until some caller makes it visible; reloadImage hides it again.
		overlayView.setVisibility(View.GONE);
		cropBounds = new Rect();
		sideHandleBounds = new Rect();
		heightHandleBounds = new Rect();
		widthHandleBounds = new Rect();
		
		// Only events from the overlay reach the crop logic; onTouch rejects other views.
		overlayView.setOnTouchListener(this);
		
		transform = new CropTransform();
		
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View arg0, Bundle arg1) {
		// viewListener must be set before the view is created. bitmap is whatever setBitmap
		// stored, possibly still null.
		viewListener.onViewReady(arg0, bitmap, position);
		super.onViewCreated(arg0, arg1);
	}
	
	/**
	 * foldName is stored under the "fileName" key that onCreateView reads back.
	 */
	public static CropFragment newInstance(int position, String filePath, String foldName, String filePathOriginal, boolean useRatio, float ratio, boolean forcedCrop) { 
		CropFragment f = new CropFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("useRatio", useRatio);
		bundle.putFloat("ratio", ratio);
		bundle.putString("filePath", filePath);
		bundle.putString("filePathOriginal", filePathOriginal);
		bundle.putString("fileName", foldName);
		bundle.putInt("position", position);
		bundle.putBoolean("forcedCrop", forcedCrop);

		f.setArguments(bundle);
		return f;
	}
	
	public CropTransform getTransform() {
		return transform;
	}
	
	/**
	 * Delegates to postToView with the fragment's own image view, so onCreateView must have run
	 * first.
	 */
	public void loadImage(String filePathOrig, String foldName, ResultCallback callback) {
		postToView(imageView, null, null, callback);
	}
	
	/**
	 * Posting defers the layout work to the UI thread after pending view work; from is handed to
	 * ImageLayoutTask unchanged.
	 */
	public void showBitmap(Bitmap bmp, int from) {
		if(bmp != null) {
			DebugLog.info("t-efsa", "(4) " + bmp);
		}
		imageView.post(new ImageLayoutTask(this, bmp, from));
	}
	
	/**
	 * Keeps the context and target path for later use, then redisplays the current bitmap with
	 * from = 1.
	 */
	public void prepare(Context context, String savePath, ResultCallback resultCallback) {
		this.context = context;
		this.savePath = savePath;
		showBitmap(bitmap, 1);
	}
    
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float currX = event.getX();
        float currY = event.getY();
        
        // Returning false lets the filter view handle its own touches.
        if(view.getId() == R.id.hlv_imgcrop_filter) {
        	return false;
        }
        
        if ( view != overlayView ) return false;

        if ( event.getAction() == MotionEvent.ACTION_DOWN) { 
            // In free mode, a press on the inner part of the corner handle lies inside the box and
            // returns MOVE_ALL; it is turned into a top-right corner drag here. A press on the
            // outer part returns 0 and is picked up during ACTION_MOVE.
            activeHandle = hitTest(currX, currY);
            if (useRatio == false && activeHandle == MOVE_ALL && sideHandleBounds.contains((int)currX, (int)currY)) {
            	activeHandle = EDGE_TOP | EDGE_RIGHT;
            }
            if (activeHandle == MOVE_ALL) {
            	// Example: cropLeft 100 and a touch at 150 give an offset of -50, so a finger at
            	// 170 puts cropLeft at 120.
            	dragOffsetLeft = cropLeft - currX;
            	dragOffsetRight = cropRight - currX;
            	dragOffsetTop = cropTop - currY;
            	dragOffsetBottom = cropBottom - currY;
            }

        } else if( event.getAction() == MotionEvent.ACTION_MOVE) { //while moving after a down event
        	// Free mode, where edges move independently and the box can also be dragged whole.
        	if (useRatio == false) {
        		if (activeHandle == MOVE_ALL) {
        			moveCrop(currX, currY);
        		} else {
        			// Touching the corner handle adds the top and right bits to whatever was
        			// grabbed, so both edges follow the finger.
        			if (sideHandleBounds.contains((int)currX, (int)currY) || isDragging) {
        				overlayView.setHandleState(300, true);
        				activeHandle |= EDGE_TOP | EDGE_RIGHT;
        			}
        			
        			// With activeHandle 0, nothing is changed.
        			clampEdges(currX, currY, activeHandle);
        		}
        		
        	} 
        	else {
        		// Ratio mode: once the corner is grabbed, isDragging keeps the drag going even
        		// when the finger slides off the handle, until ACTION_UP.
        		if (sideHandleBounds.contains((int)currX, (int)currY) || isDragging) {
            		isDragging = true;
            		overlayView.setHandleState(300, true);
            		
            		// The top follows the finger, and the right edge is derived from the height.
            		// Example: aspectRatio 1.5, cropLeft 100, cropBottom 400 and a touch at 250
            		// give height 150 and cropRight 200, if imageRight is at least 200.
            		if (currY >= imageTop && currY <= cropBottom - handleInset && imageRight >= cropLeft + (cropBottom - currY) / aspectRatio) {
            			cropTop = currY;
            			cropRight = cropLeft + (cropBottom - cropTop) / aspectRatio;
            		}
            		else if (currY < imageTop && imageRight >= cropLeft + (cropBottom - currY) / aspectRatio) {
            			cropTop = imageTop;
            			cropRight = cropLeft + (cropBottom - cropTop) / aspectRatio;
            		} 
            		else if (currY >= imageTop && imageRight < cropLeft + (cropBottom - currY) / aspectRatio) {
            			cropRight = imageRight;
            			cropTop = cropBottom - (cropRight - cropLeft) * aspectRatio;
            		}
            	}
        		else if (activeHandle == MOVE_ALL) {
        			DebugLog.info("c_rop", String.valueOf(currY) + ":" + String.valueOf(imageTop+imageHeight));
        			if (dragOffsetRight + currX <= imageRight && dragOffsetLeft + currX >= imageLeft) {
        				cropLeft = dragOffsetLeft + currX;
            			cropRight = dragOffsetRight + currX;
        			} else if (dragOffsetRight + currX > imageRight) {
        				// Pins the right edge and keeps the width, which equals dragOffsetRight -
        				// dragOffsetLeft.
        				cropLeft = imageRight - dragOffsetRight + dragOffsetLeft;
        				cropRight = imageRight;
        			} else if (dragOffsetLeft + currX < imageLeft) {
        				cropLeft = imageLeft;
        				cropRight = imageLeft - dragOffsetLeft + dragOffsetRight;
        			}
        			
        			if (dragOffsetBottom + currY <= imageTop + imageHeight && dragOffsetTop + currY >= imageTop) {
        				cropTop = dragOffsetTop + currY;
            			cropBottom = dragOffsetBottom + currY;
        			} else if (dragOffsetBottom + currY > imageTop + imageHeight) {
        				cropTop = imageTop + imageHeight - dragOffsetBottom + dragOffsetTop;
        				cropBottom = imageTop + imageHeight;
        			} else if (dragOffsetTop + currY < imageTop) {
        				cropTop = imageTop;
        				cropBottom = imageTop - dragOffsetTop + dragOffsetBottom;
        			}
        		}
        	}
        	
        	
        	// Redraws the overlay, which also moves the handle hit areas to the new box.
        	overlayView.invalidate();
        		
        	return true;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
        	// Ends any ratio drag and shows all three handles unpressed.
        	isDragging = false;
        	overlayView.setHandleState(100, false);
            overlayView.setHandleState(200, false);
            overlayView.setHandleState(300, false);
        	overlayView.invalidate();
        }
        else {
        	return false;
        }
        
        return true;
	}
	
	/**
	 * Checks in priority order: bottom-centre handle, then left-centre handle, then the interior.
	 * The comparisons are strict, so a point exactly on the border returns 0. It also switches the
	 * matching handle to its pressed image. The result is only as current as the last onDraw.
	 */
	public int hitTest(float x, float y) {
	    if ( heightHandleBounds.contains((int)x, (int)y) ) {
	        overlayView.setHandleState(100, true);
	        return EDGE_BOTTOM;
	    } else if ( widthHandleBounds.contains((int)x, (int)y) ) {
	    	overlayView.setHandleState(200, true);
	        return EDGE_LEFT;
	    }

	    return (x < cropRight && x > cropLeft && y < cropBottom && y > cropTop) ? MOVE_ALL : 0;
	    
	}
	
	/**
	 * edge must contain only the four edge bits: each pass handles the lowest set one in the order
	 * left, right, top, bottom and clears it, and any other bit would never be cleared. boundX and
	 * boundY act as the lower and upper limits on either axis. For TOP|RIGHT, the first pass
	 * clamps x to [cropLeft + handleInset, imageRight] for the right edge, and the second clamps y
	 * to [imageTop, cropBottom - handleInset] for the top.
	 */
	private void clampEdges(float x, float y, int edge) {
	    while( edge != 0) {
	        float boundX = 0;
	        float boundY = 0;
	        float val = 0;

	        if ( (edge & EDGE_LEFT) != 0) {
	            val = x;
	            boundX = imageLeft;
	            boundY = cropRight - handleInset;
	        } else if ( (edge & EDGE_RIGHT) != 0 ) {
	            val = x;
	            boundX = cropLeft + handleInset;
	            boundY = imageRight;
	        } else if ( (edge & EDGE_TOP) != 0 ) {
	            val = y;
	            boundX = imageTop;
	            boundY = cropBottom - handleInset;
	        } else if ( (edge & EDGE_BOTTOM) != 0 ) {
	            val = y;
	            boundX = cropTop + handleInset;
	            boundY = imageTop + imageHeight;
	        }

	        if (val < boundX)
	            val = boundX;
	        else if (val > boundY)
	            val = boundY;

	        // each pass applies one edge and clears its bit
	        if ( (edge & EDGE_LEFT) != 0 ) {
	            cropLeft = val;
	            edge &= ~EDGE_LEFT;
	        } else if ( (edge & EDGE_RIGHT) != 0 ) {
	            cropRight = val;
	            edge &= ~EDGE_RIGHT;
	        } else if ( (edge & EDGE_TOP) != 0 ) {
	            cropTop = val;
	            edge &= ~EDGE_TOP;
	        } else if ( (edge & EDGE_BOTTOM) != 0 ) {
	            cropBottom = val;
	            edge &= ~EDGE_BOTTOM;
	        }
	    }
	}
	
	/**
	 * Shifts all four edges by the drag offsets, then slides the box back inside the image, so
	 * width and height never change. It assumes the box fits within the image.
	 */
	private void moveCrop(float x, float y) {
	    cropLeft = dragOffsetLeft + x;
	    cropRight = dragOffsetRight + x;
	    cropTop = dragOffsetTop + y;
	    cropBottom = dragOffsetBottom + y;

	    if ( cropRight > imageRight ) {
	        cropLeft = imageRight - dragOffsetRight + dragOffsetLeft;
	        cropRight = imageRight;
	    } else if ( cropLeft < imageLeft ) {
	        cropLeft = imageLeft;
	        cropRight = imageLeft - dragOffsetLeft + dragOffsetRight;
	    }

	    if ( cropBottom > imageTop + imageHeight ) {
	        cropTop = imageTop + imageHeight - dragOffsetBottom + dragOffsetTop;
	        cropBottom = imageTop + imageHeight;
	    } else if ( cropTop < imageTop ) {
	        cropTop = imageTop;
	        cropBottom = imageTop - dragOffsetTop + dragOffsetBottom;
	    }   
	}

	/**
	 * INVISIBLE keeps the overlay's layout space, unlike the GONE used in reloadImage.
	 */
	public void hideOverlay() {
		overlayView.setVisibility(View.INVISIBLE);
	}
	
	public void reloadImage(Context context, ResultCallback resultCallback, boolean forceReload) {
		this.context = context;
		overlayView.setVisibility(View.GONE);
		// Hides the overlay first so a stale box is not shown while CropTask runs.
		imageView.post(new CropTask(this, forceReload, resultCallback));
	}
	
	/**
	 * right is limited to width minus the clamped left, while bottom is limited to height. Example
	 * with width 100, left 30, right 80: 110 > 100, so right becomes 70. With height 100, top 20,
	 * bottom 90: bottom becomes 100. The sums use the raw left and top, before they are raised to
	 * 0.
	 */
	final Rect clampRect(float width, float height, int left, int top, int right, int bottom) {
		Rect rect = new Rect();
		
		if(left < 0) {
			rect.left = 0;
		} else {
			rect.left = left;
		}
		
		if(left + right > (int)width) {
			rect.right = (int)width - rect.left;
		} else {
			rect.right = right;
		}
		
		if(top < 0) {
			rect.top = 0;
		} else {
			rect.top = top;
		}
		
		if(top + bottom > (int)height) {
			rect.bottom = (int)height;
		} else {
			rect.bottom = bottom;
		}
		
		return rect;
	}
	
	
	/**
	 * Needs a non-null bitmap and a laid-out view. setRectToRect with START gives a uniform fit,
	 * so matrix entries 0 and 4 hold the same scale. Example: a 2000x1000 bitmap in a 1000x1000
	 * view at rotation 0 gives scale 0.5 and a translation of (0, 250). For 90 and 270 the fitted
	 * rectangle uses swapped sides. The unrotated image is then centred and turned about the view
	 * centre.
	 */
	final void updateMatrix() {
		Matrix matrix_old = new Matrix();
		final int bitmapWidth = bitmap.getWidth();
		final int bitmapHeight = bitmap.getHeight();
		final int width = imageView.getWidth();
		final int height = imageView.getHeight();
		
		RectF rectIV = new RectF(0, 0, width, height);
		RectF rectBM;
		
		if(transform.getRotation() == 90 || transform.getRotation() == 270) {
			rectBM = new RectF(0, 0, bitmapHeight, bitmapWidth);
		} else {
			rectBM = new RectF(0, 0, bitmapWidth, bitmapHeight);
		}
		
		float scaleW = 1.0f;
		float scaleH = 1.0f;
		if(rectBM.right < rectIV.right) {
			scaleW = rectBM.right / rectIV.right;
		} else {
			scaleW = rectIV.right / rectBM.right;
		}
		
		if(rectBM.bottom < rectIV.bottom) {
			scaleH = rectBM.bottom / rectIV.bottom;
		} else {
			scaleH = rectIV.bottom / rectBM.bottom;
		}
		
		matrix_old.setRectToRect(rectBM, rectIV, Matrix.ScaleToFit.START);
		float[] scaleValues = new float[9];
		
		matrix_old.getValues(scaleValues);
		
		scale = Pair.create(scaleValues[0], scaleValues[4]);
		
		matrix_old.postTranslate(imageView.getWidth() / 2 - (scale.first * bitmapWidth) / 2.0f, imageView.getHeight() / 2 - (scale.second * bitmapHeight) / 2.0f);
		matrix_old.postRotate(transform.getRotation(), imageView.getWidth() / 2, imageView.getHeight() / 2);
		
		imageView.setImageMatrix(matrix_old);
	}
	
	/**
	 * Returns null when the view or bitmap is missing. The image view's parent must be a
	 * RelativeLayout because of the casts.
	 */
	final RectF computeCropRect() {
		RectF rect = new RectF();
		
		if(imageView != null && bitmap != null) {
			
			if(transform.getRotation() == 90 || transform.getRotation() == 270) {
				float l1, r1, t1, b1;
				// The displayed image size is computed from the parent size and the scale; at 90
				// or 270 the bitmap's height lies horizontally. Example: a 1000x600 parent with a
				// 600x400 bitmap at scale 1 gives the width 600 stored as translateX.
				l1 = (((RelativeLayout)imageView.getParent()).getWidth() - (bitmap.getHeight() * scale.first)) / 2.0f;
				r1 = (((RelativeLayout)imageView.getParent()).getWidth() + (bitmap.getHeight() * scale.first)) / 2.0f; 
				t1 = (((RelativeLayout)imageView.getParent()).getHeight() - (bitmap.getWidth() * scale.second)) / 2.0f;
				b1 = (((RelativeLayout)imageView.getParent()).getHeight() + (bitmap.getWidth() * scale.second)) / 2.0f;
				float L = 0, T = 0;
				
				L = r1 - l1;
				T = b1 - t1;
				
				// Stored swapped, so translateX holds the vertical extent at 90 and 270.
				transform.setTranslateX(T);
				transform.setTranslateY(L);
				
			} else {
				float l1, r1, t1, b1;
				l1 = (((RelativeLayout)imageView.getParent()).getWidth() - (bitmap.getWidth() * scale.first)) / 2.0f;
				r1 = (((RelativeLayout)imageView.getParent()).getWidth() + (bitmap.getWidth() * scale.first)) / 2.0f; 
				t1 = (((RelativeLayout)imageView.getParent()).getHeight() - (bitmap.getHeight() * scale.second)) / 2.0f;
				b1 = (((RelativeLayout)imageView.getParent()).getHeight() + (bitmap.getHeight() * scale.second)) / 2.0f;
				float L = 0, T = 0;
				
				L = r1 - l1;
				T = b1 - t1;
				
				transform.setTranslateX(L);
				transform.setTranslateY(T);
			}
			
			// Maps the on-screen box back into the unrotated frame. Example at 180 with imageRight
			// 1000: crop left 200 and right 600 become 400 and 800. A rotation outside the four
			// cases returns an empty rectangle.
			switch(transform.getRotation()) {
				case 0:
					rect.set(cropLeft, cropTop, cropRight, cropBottom);
					transform.setInputWidth(imageLeft);
					transform.setInputHeight(imageTop);
					break;
					
				case 90:
					rect.set(cropTop, imageRight - cropRight, cropBottom, imageRight - cropLeft);
					transform.setInputWidth(imageTop);
					transform.setInputHeight(0);
					break;
					
				case 180:
					rect.set(imageRight - cropRight, imageBottom - cropBottom, imageRight - cropLeft, imageBottom - cropTop);
					transform.setInputWidth(0);
					transform.setInputHeight(0);
					break;
				
				case 270:
					rect.set(imageBottom - cropBottom, cropLeft, imageBottom - cropTop, cropRight);
					transform.setInputWidth(0);
					transform.setInputHeight(imageLeft);
					break;
			}	
		} else {
			rect = null;
		}
		
		
		return rect;
	}
	
	@Override
	public void onDestroy() {
		// A bitmap that callers got from getBitmap or getDisplayBitmap is recycled here too.
		if(bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		
		if(previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
		}
		
		bitmap = null;
		previewBitmap = null;
		
		DebugLog.info("tictoc_crop", "destory fragment");
		
		super.onDestroy();
	}

	public void setFilePath(String filePathOriginal) {
		filePath = filePathOriginal;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		showBitmap(this.bitmap, 0);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
	
	/**
	 * The preview bitmap, when set, takes priority over the full bitmap.
	 */
	public Bitmap getDisplayBitmap() {
		if(previewBitmap == null) {
			return bitmap;
		}
		
		return previewBitmap;
	}
	
	public ImageView getImageView() {
		return imageView;
	}
	/**
	 * Draws the tint outside the crop box, the border and the handle images, and stores each
	 * handle's hit area for onTouch.
	 */
	class CropOverlayView extends View {
		private BitmapFactory.Options decodeOptions;
		private Bitmap heightHandleBitmap;
		private Bitmap widthHandleBitmap;
		private Bitmap sideHandleBitmap;
		private Rect cropRect;
		
		public CropOverlayView(Context context) {
			super(context);
			setFocusable(true);
			setFocusableInTouchMode(true);
			
			decodeOptions = new BitmapFactory.Options();
	        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        
	        // Starts with every handle in its normal, unpressed image.
	        heightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_height_picture_n);
	        widthHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_width_picture_n);
	        sideHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_sides_picture_n);
		}
		
		/**
		 * type 100 is the bottom handle, 200 the left handle and 300 the corner handle; other
		 * values are ignored. Each call decodes a new bitmap from resources.
		 */
		public void setHandleState(int type, boolean pressed) {
			if(type == 100) {
				if(pressed) 
					heightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_height_picture_p);
				else
					heightHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_height_picture_n);
			} else if(type == 200) {
				if(pressed)
					widthHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_width_picture_p);
				else
					widthHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_width_picture_n);
			} else if(type == 300) {
				if(pressed)
					sideHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_sides_picture_p);
				else
					sideHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_sides_picture_n);
			}
				
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			cropRect = new Rect();
			cropRect.set((int)cropLeft, (int)cropTop, (int)cropRight, (int)cropBottom);
			
			// The left and right strips cover the full image height, and the top and bottom strips
			// only span the box width, so no area is tinted twice.
			canvas.drawRect(imageLeft, imageTop, cropLeft, imageBottom, overlayPaint);
			canvas.drawRect(cropRight, imageTop, imageRight, imageBottom, overlayPaint);
			canvas.drawRect(cropLeft, imageTop, cropRight, cropTop, overlayPaint);
			canvas.drawRect(cropLeft, cropBottom, cropRight, imageBottom, overlayPaint);
			
			canvas.drawRect(cropRect, borderPaint);
			
			canvas.drawBitmap(sideHandleBitmap, cropRight - sideHandleBitmap.getWidth() / 2, cropTop - sideHandleBitmap.getHeight() / 2, null);
			
			DebugLog.info("sunje", "[cut-right]" + String.valueOf(cropRight));
			
			// Hit areas extend 5 px beyond the handle image on each side. They are set even in
			// ratio mode, where the handles are not drawn and the ratio branch of onTouch ignores
			// the resulting edge bits.
			heightHandleBounds.set((int)((cropLeft + cropRight)/2.0f) - heightHandleBitmap.getWidth() / 2 - 5, (int)cropBottom - heightHandleBitmap.getHeight() / 2 - 5, 
            		(int)((cropLeft + cropRight)/2.0f + heightHandleBitmap.getWidth() / 2) + 5, (int)(cropBottom + heightHandleBitmap.getHeight() / 2 ) + 5);
             
            widthHandleBounds.set((int)cropLeft - widthHandleBitmap.getWidth() / 2 - 5, (int)((cropTop + cropBottom)/2.0f) - widthHandleBitmap.getHeight() / 2 - 5, 
            		(int)(cropLeft + widthHandleBitmap.getWidth() / 2) + 5, (int)((cropTop + cropBottom)/2.0f) + widthHandleBitmap.getHeight() / 2 + 5);
            
			if(useRatio == false) {
				canvas.drawBitmap(heightHandleBitmap, (cropRight + cropLeft) / 2.0f - handleOffset, cropBottom - heightHandleBitmap.getHeight() / 2, null);
				canvas.drawBitmap(widthHandleBitmap, cropLeft - widthHandleBitmap.getWidth() / 2, (cropBottom + cropTop) / 2.0f - handleOffset, null);	
			}
			
			int sideHandleLeft, sideHandleTop;
			int sideHandleWidth, sideHandleHeight;
			// The corner hit area is exactly the corner image, centred on the top-right corner.
			sideHandleLeft = (int)(cropRight - sideHandleBitmap.getWidth() / 2);
			sideHandleTop = (int)(cropTop - sideHandleBitmap.getHeight() / 2);
			sideHandleWidth = sideHandleBitmap.getWidth();
			sideHandleHeight = sideHandleBitmap.getHeight();
			sideHandleBounds.set(sideHandleLeft, 
					sideHandleTop,
					sideHandleLeft + sideHandleWidth, 
					sideHandleTop + sideHandleHeight);
		}
	}
	
	/**
	 * Rotation is kept in 90-degree steps from 0 to 270. The translate and input values are
	 * written by computeCropRect.
	 */
	public class CropTransform {
		private int rotation = 0;
		private int flipState = 0;
		private boolean modified = false;
		private float translateX = 0, translateY = 0;
		private float inputWidth = 0, inputHeight = 0;
		
		public CropTransform() {
			
		}

		public int getRotation() {
			return rotation;
		}

		public void rotate90() {
			rotation += 90;
			// Wraps 270 + 90 back to 0, so rotation stays one of 0, 90, 180 or 270.
			if(rotation == 360) {
				rotation = 0;
			}
			this.modified = true;
		}
		
		/**
		 * Only the rotation and the flag are reset; the translate and input values keep their last
		 * values.
		 */
		public void reset() {
			this.rotation = 0;
			this.modified = false;
		}

		public float getTranslateX() {
			return translateX;
		}

		public void setTranslateX(float translateX) {
			this.translateX = translateX;
		}

		public float getTranslateY() {
			return translateY;
		}

		public void setTranslateY(float translateY) {
			this.translateY = translateY;
		}
		
		public void setInputWidth(float inputWidth) {
			this.inputWidth = inputWidth;
		}
		
		public void setInputHeight(float inputHeight) {
			this.inputHeight = inputHeight;
		}
		
		public float getInputWidth() {
			return inputWidth;
		}

		public float getInputHeight() {
			return inputHeight;
		}
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
	}
	
	public void postToView(final ImageView imageView, final String filePathOriginal, String foldName, final ResultCallback resultCallback) {
		// With a null view nothing is posted, and resultCallback is never called.
		if(imageView != null) {
			imageView.post(new MatrixUpdateTask(this, imageView, resultCallback));
			if(forcedCrop) {
				showBitmap(bitmap, 1);
			}
		}
	}
	
	public void showBitmapLater(final Bitmap bmp, boolean reload) {
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one.
		Handler handler = new Handler();
		handler.post(new BitmapSetTask(this, bmp));
	}
	
	/**
	 * Handles only what 33 with arg2 100, which redisplays the current bitmap; all other messages
	 * are ignored.
	 */
	private class CropHandler extends Handler implements UiThreadDispatcher {
		ImageEditActivity activity;
		public CropHandler() {
            super(Looper.getMainLooper());
        }
		
		void setActivity(ImageEditActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void handleMessage(Message msg) {
            int what = msg.what;
            int requestId = msg.arg2;
            
            switch(what) {
            	case 33:
            		switch(requestId) {
            			case 100:
            				showBitmap(CropFragment.this.bitmap, 0);
            				break;
            		}
            		
            		
            		break;
            }
		}
		
		@Override
		public void runOnUi(Runnable runnable) {
			// Drops the runnable when no activity has been set.
			if(activity != null && runnable != null) {
				activity.runOnUiThread(runnable);
			}
		}
		
		@Override
		public int requestData(int what, int arg_a, int arg_b, Object obj) {
            // sendMessage retargets the message to this handler, so handleMessage above receives
            // it; the result is always 0.
            Message newMsg = new CropHandler().obtainMessage(what, arg_a, arg_b, obj);
            sendMessage(newMsg);
            return 0;
		}
	}

	public void setScale(float x, float y) {
		scale = Pair.create(x, y);
	}

	/**
	 * Requires a display bitmap, because synchronizing on null throws. Only the rotation is
	 * applied: the full width and height go to createBitmap.
	 */
	public boolean saveImage(String savePath) {
		Bitmap bmp = getDisplayBitmap();
		Bitmap cropped = null;

		synchronized(bmp) {
			
			// cancel() is checked only here, before the work starts.
			if(isCancelled || bmp.isRecycled()) {
				DebugLog.error("hatti.image.send", isCancelled ? "task was canceled" : "image was recycled");
				return false;
			}
			
			Matrix matrix = new Matrix();
			
			matrix.setRotate(transform.getRotation());
			
			try {
				cropped = Bitmap.createBitmap(bmp, 0, 0, getDisplayBitmap().getWidth(), getDisplayBitmap().getHeight(), matrix, true);
			} catch(OutOfMemoryError e) {
				// On out-of-memory, the file cache is cleared and collection requested before
				// reporting failure.
				FileManager.clearAllFileCache();
				
				System.gc();
				
				e.printStackTrace();
				DebugLog.error("hatti.image.send", "out of memory..");
				DebugLog.logToFile("IMAGE_EDIT", e.getMessage());
				return false;
			} catch(RuntimeException e) {
				e.printStackTrace();
				DebugLog.logToFile("IMAGE_EDIT", e.getMessage());
				return false;
			}
			
			// createBitmap can return the source itself when nothing changes, so the source is
			// recycled here only when a new bitmap was made. After a successful save the
			// fragment's display bitmap is recycled, and a second call returns false.
			if(bmp != cropped) {
				bmp.recycle();
			}
			
			
			MediaManager.saveThumbnail(cropped, savePath);
			cropped.recycle();
			return true;
		}
	
	}

	/**
	 * A one-way flag; nothing resets it.
	 */
	public void cancel() {
		isCancelled = true;
	}
}
