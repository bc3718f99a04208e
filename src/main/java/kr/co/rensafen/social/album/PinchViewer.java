/*
 * A layout whose ImageView image is moved and zoomed through its image matrix by drag, pinch and
 * double tap. attach must run first: it finds the child views and creates the detectors that
 * onTouchEvent feeds. setImage and onSizeChanged call fitImage to set minScale and center the
 * image. Drag and pinch change imageMatrix and pass it to applyMatrix, which clamps it, stores it
 * in savedMatrix and shows it. onDown blocks GalleryActivity's pager scrolling, and applyMatrix
 * unblocks it when the image reaches its left or right edge or fits across, so a drag at an edge
 * can change the page.
 */
package kr.co.rensafen.social.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.social.ui.UiThreadDispatcher;
import kr.co.rensafen.ui.file.FileManager;

public class PinchViewer extends RelativeLayout implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener
{
	static final String TAG = PinchViewer.class.getSimpleName();
	
	/**
	 * -1 until setImage; recycleBitmap never recycles while this is 1.
	 */
	public int position = -1;
	ImageView imageView;
	ProgressBar progressBar;
	
	/**
	 * Working matrix that gestures change before applyMatrix clamps it.
	 */
	Matrix imageMatrix = new Matrix();
	Matrix startMatrix = new Matrix();
	/**
	 * Last matrix applyMatrix accepted; its scale and translation are restored when a zoom passes
	 * 4.
	 */
	Matrix savedMatrix = new Matrix();
	private PointF downPoint = new PointF();
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private View.OnLongClickListener longClickListener;
	private boolean scaling = false;

	float[] matrixValues = new float[9];
	/**
	 * Fit scale from fitImage; double tap zooms between this value and three times it.
	 */
	float minScale;
	float animationOffset;
	/**
	 * Kept equal to the scale applyMatrix last accepted, and compared with minScale on double tap.
	 */
	float currentScale;
	
	int scaledWidth;
	int scaledHeight;
	int imageWidth;
	int imageHeight;
	/**
	 * Set only in onSizeChanged, so these are 0 before the first layout.
	 */
	int viewWidth;
	int viewHeight;
	
	GalleryActivity galleryActivity;
	
	public PinchViewer(Context context)
	{
		super(context);
	}
	
	public PinchViewer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Must follow inflation because it looks up child views by id. New matrices are created each
	 * time, so any earlier transform is dropped.
	 */
	public void attach(GalleryActivity galleryActivity)
	{
		imageMatrix = new Matrix();
		startMatrix = new Matrix();
		savedMatrix = new Matrix();
		matrixValues = new float[9];
		
		this.galleryActivity = galleryActivity;
		imageView = (ImageView)findViewById(R.id.imageView);
		progressBar = (ProgressBar)findViewById(R.id.loadOriginProgressBar);
		gestureDetector = new GestureDetector(this);
		gestureDetector.setOnDoubleTapListener(this);
		scaleDetector = new ScaleGestureDetector(getContext(), this);
	}
	
	/**
	 * Afterwards onTouchEvent skips both detectors, since it null-checks them.
	 */
	public void clearListeners()
	{
		gestureDetector.setOnDoubleTapListener(null);
		gestureDetector = null;
		scaleDetector = null;
	}
	
	/**
	 * Does nothing when the bitmap is null or attach has not run. The old image is recycled first;
	 * the path tag it sets is what hasImage and recycleBitmap read.
	 */
	public void setImage(String path, Bitmap bitmap, int position)
	{
		if(bitmap == null || imageView == null)
			return;
		
		// Unbind any existing bitmap...
		recycleImage();
		this.position = position;
		
		// Set the image
		imageView.setImageBitmap(bitmap);
		imageView.setTag(path);
		
		fitImage();
	}
	
	/** Whether the image shown is the full-size one rather than a thumbnail. */
	boolean largeImageMode;

	public void setLargeImageMode(boolean large) {
		largeImageMode = large;
	}

	public boolean hasImage(){
		return imageView.getTag() != null;
	}
	
	/**
	 * Example: a 2000x1000 image in a 1080x1920 view gives scales 0.54 and 1.92; minScale is 0.54,
	 * size 1080x540, offsets 0 and 690. Before the first layout the view size is 0, so minScale is
	 * 0 until onSizeChanged fits again.
	 */
	public void fitImage()
	{
		if(imageView != null)
		{
			readDrawableSize();
			readMatrixValues();
			
			float widthScale = (float)viewWidth / imageWidth;
			float heightScale = (float)viewHeight / imageHeight;
			
			// A tall image, more than twice as high as wide and higher than the view, fits the
			// width and is not centered vertically. Example: 1000x3000 in 1080x1920 scales by 1.08
			// to 1080x3240, with both offsets 0.
			boolean tall = viewHeight < imageHeight && imageHeight > imageWidth * 2;
			minScale = tall ? widthScale : Math.min(widthScale, heightScale);
			matrixValues[Matrix.MSCALE_X] = minScale;
			matrixValues[Matrix.MSCALE_Y] = minScale;
			scaledWidth = (int)(imageWidth * minScale);
			scaledHeight = (int)(imageHeight * minScale);
			
			if(scaledWidth <= viewWidth)
				matrixValues[Matrix.MTRANS_X] = halfDifference(viewWidth, scaledWidth);
			else
				matrixValues[Matrix.MTRANS_X] = 0;
			
			if(scaledHeight <= viewHeight)
				matrixValues[Matrix.MTRANS_Y] = halfDifference(viewHeight, scaledHeight);
			else
				matrixValues[Matrix.MTRANS_Y] = 0;
			
			imageMatrix.setValues(matrixValues);
			currentScale = matrixValues[Matrix.MSCALE_X];
			savedMatrix.set(imageMatrix);
			imageView.setImageMatrix(imageMatrix);
		}
	}
	
	/**
	 * Does nothing while the progress bar is missing or visible. Without animation, scale is a
	 * relative factor applied around (x, y), as pinch passes it. With animation, scale is the
	 * target absolute scale, and the touch point is mapped into image coordinates for
	 * AnimationHandler.
	 */
	public void zoomTo(float scale, float x, float y, boolean animate)
	{
		if(progressBar != null && progressBar.getVisibility() != View.VISIBLE)
		{
			if(animate)
			{
				// Determine position of click to image...
				float[] matrixValues = new float[9];
				float[] imagePoint = new float[]{ x, y };
				Matrix inverseMatrix = new Matrix();
				
				imageMatrix.reset();
				imageMatrix.set(imageView.getImageMatrix());
				imageMatrix.getValues(matrixValues);
				imageMatrix.invert(inverseMatrix);
				imagePoint[0] = x;
				imagePoint[1] = y;
				inverseMatrix.mapPoints(imagePoint);
				
				// Determine final X and Y...
				float finalX = x;
				float finalY = y;
				
				// When zooming out below minScale, the end offset is chosen so the shrunk image
				// ends centered in the view rather than around the touch point.
				if(scale < minScale)
				{
					RectF drawable = new RectF(imageView.getDrawable().getBounds());
					imageMatrix.reset();
					imageMatrix.postTranslate(-imagePoint[0], -imagePoint[1]);
					imageMatrix.postScale(scale, scale);
					imageMatrix.mapRect(drawable);
					finalX = ((((float)imageView.getWidth() - drawable.width()) / 2f) - drawable.left);
					finalY = ((((float)imageView.getHeight() - drawable.height()) / 2f) - drawable.top);
				}
				
				// Use the handler to animate the zoom...
				Bundle data = new Bundle();
				data.putFloat("pointX", x);
				data.putFloat("pointY", y);
				data.putFloat("imageTouchX", imagePoint[0]);
				data.putFloat("imageTouchY", imagePoint[1]);
				data.putFloat("finalX", finalX);
				data.putFloat("finalY", finalY);
				data.putFloat("srcScale", matrixValues[0]);
				data.putFloat("dstScale", scale);
				data.putLong("startTime", System.currentTimeMillis());
				data.putInt("duration", 200);
				
				Message zoomMessage = new Message();
				zoomMessage.setData(data);
				zoomMessage.obj = this;
				animationOffset = 0;
				
				// Send initialized animation message to UI thread...
				animationHandler.sendMessage(zoomMessage);
			}
			else
			{
				imageMatrix.postScale(scale, scale, x, y);
				applyMatrix(imageMatrix);
			}
		}
	}
	
	private AnimationHandler animationHandler = new AnimationHandler();
	/**
	 * Runs on the main looper, so applyMatrix is called on the UI thread. Each message applies the
	 * scale halfway between srcScale and dstScale, then resends itself 16 ms later with that
	 * midpoint as srcScale, while the gap is above 0.05. Example: from 1 to 3 the gap halves from
	 * 2 down to 0.03125, giving seven steps, the last at about 2.98.
	 */
	private static class AnimationHandler extends Handler implements UiThreadDispatcher
	{
		public AnimationHandler()
		{
			super(Looper.getMainLooper());
		}
		
		@Override
		public void handleMessage(Message animationMessage)
		{
			// Get info from the message...
			PinchViewer viewer = (PinchViewer)animationMessage.obj;
			
			if(viewer != null && animationMessage.getData() != null)
			{
				// Get data out of the message...
				float srcScale = animationMessage.getData().getFloat("srcScale");
				float dstScale = animationMessage.getData().getFloat("dstScale");
				float imageTouchX = animationMessage.getData().getFloat("imageTouchX");
				float imageTouchY = animationMessage.getData().getFloat("imageTouchY");
				float pointX = animationMessage.getData().getFloat("pointX");
				float pointY = animationMessage.getData().getFloat("pointY");
				float finalX = animationMessage.getData().getFloat("finalX");
				float finalY = animationMessage.getData().getFloat("finalY");
				
				// Perform the zoom and pan for an estimated stage of zoom...
				float midPointScale = srcScale + ((dstScale - srcScale) * 0.5f);
				Matrix transforms = new Matrix();
				transforms.postTranslate(-imageTouchX, -imageTouchY);
				transforms.postScale(midPointScale, midPointScale);
				transforms.postTranslate(pointX + ((finalX - pointX) * 0.5f), pointY + ((finalY - pointY) * 0.5f));
				viewer.applyMatrix(transforms);
				
				// If the zoom interpolation is not complete, request another...
				if(Math.abs(srcScale - dstScale) > 0.05)
				{
					// Request another to interpolate the zoom...
					Message nextAnimationMessage = Message.obtain(animationMessage);
					Bundle nextData = new Bundle(animationMessage.getData());
					nextData.remove("srcScale");
					nextData.putFloat("srcScale", midPointScale);
					nextAnimationMessage.setData(nextData);
					
					sendMessageDelayed(nextAnimationMessage, 16);
				}
			}
		}

		/**
		 * The UiThreadDispatcher methods do nothing here.
		 */
		@Override
		public int requestData(int dataId, int flags, int arg, Object data) 
		{
			return 0;
		}

		@Override
		public void runOnUi(Runnable runnable) 
		{	
		}
	}
	
	/**
	 * Offset that centers a length last inside a length first; negative when last is larger.
	 */
	public float halfDifference(float first, float last)
	{
		return (first - last) / 2f;
	}
	
	/**
	 * Keeps the old sizes when there is no drawable.
	 */
	private void readDrawableSize()
	{
		Drawable drawable = imageView.getDrawable();
		
		
		if(drawable != null)
		{
			imageWidth = drawable.getIntrinsicWidth();
			imageHeight = drawable.getIntrinsicHeight();
		}
	}
	
	private void readMatrixValues()
	{
		imageMatrix.getValues(matrixValues);
		scaledWidth = (int)(imageWidth * matrixValues[Matrix.MSCALE_X]);
		scaledHeight = (int)(imageHeight * matrixValues[Matrix.MSCALE_Y]);
	}
	
	private void notifyActivity(boolean blockScroll)
	{
		if(galleryActivity != null)
		{
			galleryActivity.setPagerScrollBlocked(blockScroll);
		}
	}
	
	/**
	 * Clamps the new matrix step by step. Translation is held so no image edge moves inside the
	 * view, and a scale above 4 reverts to savedMatrix. A drawable that fits the view at its own
	 * size is never shown below scale 1; a larger one is refit when it shrinks below the view both
	 * ways. Any axis smaller than the view is then centered, and the result goes into matrix,
	 * savedMatrix and imageMatrix. Does nothing when savedMatrix or the drawable is null.
	 */
	public void applyMatrix(Matrix matrix)
	{
		float[] newValues = new float[9];
		matrix.getValues(newValues);
		
		float[] savedValues = new float[9];
		
		if(savedMatrix != null)
		{
		savedMatrix.getValues(savedValues);
		
	   	Drawable drawable = imageView.getDrawable();
    	if(drawable != null)
    	{
    		int dWidth = drawable.getIntrinsicWidth();
    		int dHeight = drawable.getIntrinsicHeight();
    		
    		
    		int scaledWidth = (int)(dWidth * newValues[0]);
    		int scaledHeight = (int)(dHeight * newValues[4]);
    		
    		
    		int vWidth = viewWidth;
    		int vHeight = viewHeight;
    		
    		// Example: a view 1080 wide with the image scaled to 2160 keeps the x offset between
    		// -1080 and 0.
    		if(newValues[2] < vWidth - scaledWidth)
    			newValues[2] = vWidth - scaledWidth;
    		
    		if(newValues[5] < vHeight - scaledHeight)
    			newValues[5] = vHeight - scaledHeight;
    		
    		// 이미지가 왼쪽으로 넘어가지 않게
    		if(newValues[2] > 0)
    			newValues[2] = 0;
    		
    		
    		// 이미지가 상단으로 넘어가지 않게
    		if(newValues[5] > 0)
    			newValues[5] = 0;
    		
    		
    		// During a pinch the pager stays blocked even at an edge.
    		if(newValues[2] == 0 && !scaling)
    			notifyActivity(false);
    		


    		if((newValues[2] + scaledWidth - vWidth == 0 || scaledWidth <= vWidth) && !scaling)
    			notifyActivity(false);

    		
    	    // 이미지가 4배이상 확대되지 않게
    		if(newValues[Matrix.MSCALE_X] > 4 || newValues[Matrix.MSCALE_Y] > 4)
    		{
    			// Reverting instead of clamping to 4 keeps the last accepted step, translation
    			// included.
    			newValues[Matrix.MSCALE_X] = savedValues[Matrix.MSCALE_X];
    			newValues[Matrix.MSCALE_Y] = savedValues[Matrix.MSCALE_Y];
    			newValues[Matrix.MTRANS_X] = savedValues[Matrix.MTRANS_X];
    			newValues[Matrix.MTRANS_Y] = savedValues[Matrix.MTRANS_Y];
    		}

    		// total size is less equal to the view size(we purposed not to show any blank space)
    		if(dWidth <= vWidth && dHeight <= vHeight)
    		{
    			if(newValues[Matrix.MSCALE_X] < 1)
    			{
    				newValues[Matrix.MSCALE_X] = 1f;
    			}
    			if(newValues[Matrix.MSCALE_Y] < 1)
    			{
    				newValues[Matrix.MSCALE_Y] = 1f;
    			}
    		}

    		// total size is greater than view size
    		else
    		{
    			// however... we still need to take care of blank space between view size and drawable size
    			if(scaledWidth < vWidth && scaledHeight < vHeight)
    			{
    				// fit width
    				boolean fitType = false;
    				// portrait type
    				if(dWidth < dHeight)
    				{
    					fitType = true;
    				}
    				
    				if(fitType == false)
    				{
    					newValues[Matrix.MSCALE_X] = newValues[Matrix.MSCALE_Y] = (float)vWidth / (float)dWidth;
    				}
    				// fit height
    				if(fitType)
    				{
    					newValues[Matrix.MSCALE_X] = newValues[Matrix.MSCALE_Y] = (float)vHeight / (float)dHeight;
    				}
    				// limit the fitted size to the view
    				int fitWidth = (int)(dWidth * newValues[Matrix.MSCALE_X]);
    				int fitHeight = (int)(dHeight * newValues[Matrix.MSCALE_Y]);
    				
    				if(fitWidth > vWidth)
    				{
    					newValues[Matrix.MSCALE_X] = newValues[Matrix.MSCALE_Y] = (float)vWidth / (float)dWidth;
    				}
    				if(fitHeight > vHeight)
    				{
    					newValues[Matrix.MSCALE_X] = newValues[Matrix.MSCALE_Y] = (float)vHeight / (float)dHeight;
    				}
    			}
    		}
    		
    		
    		// Recomputed from the final scale so centering uses the size actually shown.
    		scaledWidth = (int)(dWidth * newValues[Matrix.MSCALE_X]);
    		scaledHeight = (int)(dHeight * newValues[Matrix.MSCALE_Y]);
    		
    		
    		// 확대된 이미지가 좌우로 가운데맞춤
    		if(scaledWidth < vWidth)
    			newValues[Matrix.MTRANS_X] = (vWidth / 2f) - ((scaledWidth)/2f);
    		
    		
    		// 확대된 이미지가 상하로 가운데맞춤
    		if(scaledHeight < vHeight)
    			newValues[Matrix.MTRANS_Y] = (vHeight / 2f) - ((scaledHeight)/2f);
    		
    		// Synced here so that onScale's running product and the double tap test use the
    		// clamped scale.
    		currentScale = newValues[Matrix.MSCALE_X];
    		
    		
    		
    		matrix.setValues(newValues);
    		savedMatrix.set(matrix);
    		imageMatrix.set(matrix);
    		imageView.setImageMatrix(imageMatrix);
    	}
		}
	}
	
	/**
	 * The only place the view size is recorded, so every resize refits the image.
	 */
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
		viewWidth = w;
		viewHeight = h;
        fitImage();
        super.onSizeChanged(w, h, oldw, oldh);
    }
	
	/**
	 * Both detectors see every event; returning true keeps this view receiving the rest of the
	 * gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(gestureDetector != null)
			gestureDetector.onTouchEvent(event);
		
		if(scaleDetector != null)
			scaleDetector.onTouchEvent(event);

		switch(event.getAction())
		{
			case MotionEvent.ACTION_UP:
			{
				scaling = false;
			}
			break;
			default:
			break;
		}

		return true;
	}

	/**
	 * Saves the matrix and touch point and blocks pager scrolling until applyMatrix finds the
	 * image at an edge.
	 */
	@Override
	public boolean onDown(MotionEvent event)
	{
		startMatrix.set(imageMatrix);
		this.downPoint.set(event.getX(), event.getY());
		notifyActivity(true);
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}
	
	/**
	 * Kept so onLongPress, fired by the gesture detector, can call it directly.
	 */
	@Override
	public void setOnLongClickListener(OnLongClickListener l)
	{
		longClickListener = l;
		super.setOnLongClickListener(l);
	}

	@Override
	public void onLongPress(MotionEvent event)
	{
		if(longClickListener != null)
			longClickListener.onLongClick(this);
	}

	/**
	 * distanceX and distanceY are the old position minus the new one, so negating them moves the
	 * image with the finger. Ignored while pinching.
	 */
	@Override
	public boolean onScroll(MotionEvent event0, MotionEvent event1, float distanceX, float distanceY)
	{
		if(!scaling)
		{
			
			imageMatrix.set(imageView.getImageMatrix());
			imageMatrix.postTranslate(-distanceX, -distanceY);
			applyMatrix(imageMatrix);
		}
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}
	

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		return false;
	}

	/**
	 * Example: with minScale 0.5, a tap at currentScale 0.5 zooms to 1.5; at 1.5 the gap of 1
	 * exceeds 0.1, so it zooms back to 0.5.
	 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent event)
	{	
		
		switch(event.getAction())
		{
		case MotionEvent.ACTION_UP:
			float zoomScale = 3f;
			
			if(currentScale - minScale > 0.1)
			{
				zoomScale = minScale;
			}
			else
			{
				zoomScale *= minScale;
			}
			
			zoomTo(zoomScale, event.getX(), event.getY(), true);
			break;
		}
		
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		if(galleryActivity != null)
		{
			scaling = false;
			galleryActivity.toggleBottomLayout(true, false);
		}
		
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		scaling = true;
		startMatrix.set(imageMatrix);
		
		return true;
	}

	/**
	 * zoomTo gets the per-event factor, not currentScale, because the non-animated path scales the
	 * current matrix.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		currentScale *= detector.getScaleFactor();
		DebugLog.info("onScale", String.valueOf(currentScale));
		
		zoomTo(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), false);
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
	}

	/**
	 * Clearing the tag makes hasImage false and keeps recycleBitmap from running twice on the same
	 * image.
	 */
	public void recycleImage()
	{
		if(imageView != null)
		{
			Drawable drawable = imageView.getDrawable();
			if(drawable != null)
			{
				recycleBitmap(imageView);
				drawable.setCallback(null);
			}
			imageView.setImageBitmap(null);
			imageView.setImageDrawable(null);
			imageView.setTag(null);
			imageView.setImageMatrix(null);
		}
	}
	
	/**
	 * Recycles only when FileManager's bitmap cache does not report the tag as loaded and position
	 * is not 1, so a bitmap the cache still holds stays usable.
	 */
	void recycleBitmap(ImageView imageView) {
		if(imageView.getTag() != null)
		{
			String tag = (String) imageView.getTag();
			if(!FileManager.getBitmapCache().isLoaded(tag) && this.position != 1) {
				Drawable drawable = this.imageView.getDrawable();
				if(drawable instanceof BitmapDrawable) {
					((BitmapDrawable)drawable).getBitmap().recycle();
				}
			}
		}
	}
	
	/**
	 * Recycles the image, then nulls the matrices, detectors, views and listeners; onTouchEvent
	 * then skips both detectors.
	 */
	public void destroy()
	{
		recycleImage();
		
		imageMatrix = null;
		startMatrix = null;
		savedMatrix = null;
		gestureDetector = null;
		scaleDetector = null;
		downPoint = null;
		matrixValues = null;
		animationHandler = null;
		progressBar = null;
		imageView = null;
		galleryActivity = null;
		longClickListener = null;
	}

	/**
	 * While the bar is visible, zoomTo ignores every zoom request.
	 */
	public void setProgressVisible(boolean isVisible) {
		if(progressBar != null)
		{
			progressBar.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
