/*
 * An image view that fits and centres its picture, pans it with one finger, zooms it with a
 * two-finger pinch, and reports taps and edge contact to listeners. Every touch goes through
 * onTouch. onTouch rebuilds the live matrix from a snapshot taken when the gesture began, then
 * passes it to constrainMatrix. constrainMatrix clamps the translation, notifies the edge
 * listener, caps the zoom, refits images that shrink too far and centres short axes. The result is
 * stored in fitMatrix, which is the fallback the next call uses. Setting a new image clears
 * needsFit, so the following layout pass fits it again.
 */
package kr.co.rensafen.ui.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import kr.co.rensafen.library.PositionedImageView;

public class AdvancedImageViewer extends PositionedImageView implements View.OnTouchListener {
    /**
     * Live transform that is pushed to the view; fitting, centring and gestures all write here.
     */
    private Matrix matrix = new Matrix();
    /**
     * Snapshot taken at finger-down or pinch start. Each MOVE restarts from it, so offsets are
     * measured from the gesture's start and do not build up frame by frame.
     */
    private Matrix savedMatrix = new Matrix();
    /**
     * Result of the previous constrainMatrix call, restored whenever a scale goes above 10.
     */
    private Matrix fitMatrix = new Matrix();
    private OnEdgeReachedListener edgeListener;

    // we can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int touchMode = NONE;

    // remember some things for zooming
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger distance when the pinch started; the zoom factor is the current distance divided by
     * this value.
     */
    private float pinchSpacing = 1f;
	/**
	 * Down position, kept separately from startPoint, used only to tell a tap from a drag.
	 */
	private float startX;
	private float startY;
	private OnImageClickListener imageClickListener;
	/**
	 * True once onLayout has fitted the current image. Each image setter resets it to false, so
	 * the next layout, when the view size is known, fits again.
	 */
	private boolean needsFit = false;
	/**
	 * When false, onTouch returns false and does not consume the event, so the image stays fixed.
	 */
	private boolean zoomEnabled = true;

	public AdvancedImageViewer(Context context) {
        this(context, null);
    }

	public AdvancedImageViewer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public AdvancedImageViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The view listens to its own touches. MATRIX scale type is required for setImageMatrix to
        // have any effect.
        setOnTouchListener(this);
        setScaleType(ScaleType.MATRIX);
	}
    
    public void setIsZoomMode(boolean isZoomMode) {
		this.zoomEnabled = isZoomMode;
	}
    
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
		// Fits only on the first layout after an image change, so later layouts keep the user's
		// zoom and pan.
		if (!this.needsFit) {
			this.fitImage();
			this.needsFit = true;
		}
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		this.needsFit = false;
		// Fits at once with the current size; the cleared flag makes the next onLayout fit again
		// with the final size.
		this.fitImage();
	}

    @Override
    public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		this.needsFit = false;
		this.fitImage();
	}

    @Override
    public void setImageResource(int resId) {
		super.setImageResource(resId);
		this.needsFit = false;
		this.fitImage();
	}
    
    protected void fitImage() {
    	// The parent constructor may set an image before the matrix fields are initialised.
    	if (this.matrix == null) {
    		return;
    	}
    	// centerImage then recomputes scale and translation from the drawable alone, so calling
    	// fitImage discards any zoom.
    	this.constrainMatrix(this.matrix, this);
		this.setImageMatrix(this.matrix);
    	this.centerImage();
    }
    
    /**
     * Recomputes the matrix so the whole image fits the view, ignoring the current zoom, and
     * returns early while there is no drawable. Example: a view of 1000x1000 and an image of
     * 800x400 give width ratio 0.8 and height ratio 0.4. Width is then fitted at scale 1.25, the
     * image becomes 1000x500, and the y translation is 500 - 250 = 250.
     */
    public void centerImage(){
    	float[] values = new float[9];
    	this.matrix.getValues(values);
    	int imageViewWidth = this.getWidth();
    	int imageViewHeight = this.getHeight();
    	Drawable drawable = this.getDrawable();
    	if (drawable == null) {
    		return;
    	}
    	int origImageWidth = drawable.getIntrinsicWidth();
    	int origImageHeight = drawable.getIntrinsicHeight();
    	int scaledImageWidth = (int) (origImageWidth * values[Matrix.MSCALE_X]);
    	int scaledImageHeight = (int) (origImageHeight * values[Matrix.MSCALE_Y]);
    	values[Matrix.MTRANS_X] = 0f;
    	values[Matrix.MTRANS_Y] = 0f;
    	// Images more than twice as tall as wide, and taller than the view, are fitted to width
    	// and top-aligned. Example: a view of 1080x1920 and an image of 1000x3000 give scale 1.08
    	// and a size of 1080x3240, with both translations left at 0, so the rest is reached by
    	// dragging.
    	if((imageViewHeight < origImageHeight) && (origImageHeight > (origImageWidth * 2))){
    		values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = (float) imageViewWidth / (float) origImageWidth;
    		scaledImageWidth = (int) (origImageWidth * values[Matrix.MSCALE_X]);
            scaledImageHeight = (int) (origImageHeight * values[Matrix.MSCALE_Y]);
    	}else{
	    	// The axis with the larger image-to-view ratio is the limiting one, and the scale is
	    	// chosen so that axis fills the view.
	    	boolean fitHeight = ((float) origImageWidth / (float) imageViewWidth) < ((float) origImageHeight / (float) imageViewHeight);
	    	if (!fitHeight) {
	            values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = (float) imageViewWidth / (float) origImageWidth;
	        }
	        if (fitHeight) {
	            values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = (float) imageViewHeight / (float) origImageHeight;
	        }
	        scaledImageWidth = (int) (origImageWidth * values[Matrix.MSCALE_X]);
	        scaledImageHeight = (int) (origImageHeight * values[Matrix.MSCALE_Y]);
	        // Second pass guards against the truncated integer sizes still exceeding the view on
	        // either axis.
	        if (scaledImageWidth > imageViewWidth) {
	            // too wide to fit horizontally.
	            values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = (float) imageViewWidth / (float) origImageWidth;
	        }
	        if (scaledImageHeight > imageViewHeight) {
	            // too tall to fit vertically.
	            values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = (float) imageViewHeight / (float) origImageHeight;
	        }
    	}
        scaledImageWidth = (int) (origImageWidth * values[Matrix.MSCALE_X]);
        scaledImageHeight = (int) (origImageHeight * values[Matrix.MSCALE_Y]);
        // Only an axis shorter than the view is centred; a longer axis keeps translation 0, flush
        // with the top or left.
        if (scaledImageWidth < imageViewWidth) {
            values[Matrix.MTRANS_X] = (imageViewWidth / 2f) - (scaledImageWidth / 2f);
        }
        if (scaledImageHeight < imageViewHeight) {
            values[Matrix.MTRANS_Y] = (imageViewHeight / 2f) - (scaledImageHeight / 2f);
        }
        this.matrix.setValues(values);
        this.setImageMatrix(matrix);
    }

    public boolean onTouch(View v, MotionEvent event) {
    	if (this.zoomEnabled) {
    		ImageView view = (ImageView) v;
	        
	        // ACTION_MASK strips the pointer index, so secondary-finger events match
	        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
	        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	            case MotionEvent.ACTION_DOWN:
	                this.savedMatrix.set(this.matrix);
	                this.startPoint.set(event.getX(), event.getY());
	                this.touchMode = DRAG;
	                this.startX = event.getX();
	                this.startY = event.getY();
	                break;
	            case MotionEvent.ACTION_POINTER_DOWN:
	                this.pinchSpacing = this.spacing(event);
	                // A second finger counts only if the spacing is over 10 px; closer fingers
	                // leave the mode at DRAG, because a near-zero base would make the zoom ratio
	                // jump.
	                if (this.pinchSpacing > 10f) {
	                    this.savedMatrix.set(this.matrix);
	                    this.midPoint(this.midPoint, event);
	                    this.touchMode = ZOOM;
	                }
	                break;
	            case MotionEvent.ACTION_UP:
	            	// A single finger lifting within 24 px of where it went down counts as a tap.
	            	if (event.getPointerCount() == 1) {
	            		if (this.isNearStartPoint(event.getX(), event.getY()) && this.imageClickListener != null) {
	            			this.imageClickListener.onImageClicked();
	            		}
	            	}
	            // ACTION_UP falls through here, so both a full lift and lifting one of two fingers
	            // reset the mode to NONE. The remaining finger does not pan until a new
	            // ACTION_DOWN.
	            case MotionEvent.ACTION_POINTER_UP:
	                this.touchMode = NONE;
	                break;
	            case MotionEvent.ACTION_MOVE:
	                if (this.touchMode == DRAG) {
	                    // this is when one finger is over the screen
	                    this.matrix.set(this.savedMatrix);
	                    // Offset is the total movement since ACTION_DOWN, applied to the snapshot.
	                    this.matrix.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
	                } else if (this.touchMode == ZOOM) {
	                    // pinch zooming
	                    float newSpacing = this.spacing(event);
	                    if (newSpacing > 10f) {
	                        this.matrix.set(this.savedMatrix);
	                        // Example: a pinch that starts 200 px apart and reaches 300 px gives a
	                        // scale of 1.5, about the midpoint stored at pinch start.
	                        float scale = newSpacing / this.pinchSpacing;
	                        this.matrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
	                    }
	                }
	                break;
	        }
	        
	        // Runs after every handled event, including ACTION_DOWN and ACTION_UP, so the edge
	        // listener hears about each one.
	        this.constrainMatrix(this.matrix, view);
	        
	        view.setImageMatrix(this.matrix);
    	} else {
    		return false;
    	}
        return true;
    }

    // Determine the space between the first two fingers
    private float spacing(MotionEvent event) {
        // Needs at least two pointers; it is called only at ACTION_POINTER_DOWN and in ZOOM mode.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // Calculate the mid point of the first two fingers
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    
    /**
     * Clamps, caps and recentres matrix in place, in a fixed order: translation limits, edge
     * callbacks, the scale cap, minimum-size handling, then centring. Returns without changes
     * while the view has no drawable.
     */
    private void constrainMatrix(Matrix matrix, ImageView view) {
        float[] values = new float[9];
        matrix.getValues(values);
        float[] fitValues = new float[9];
        this.fitMatrix.getValues(fitValues);
        
        int imageViewWidth = view.getWidth();
        int imageViewHeight = view.getHeight();

        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return;
        }
        int origImageWidth = drawable.getIntrinsicWidth();
        int origImageHeight = drawable.getIntrinsicHeight();

        int scaledImageWidth = (int) (origImageWidth * values[Matrix.MSCALE_X]);
        int scaledImageHeight = (int) (origImageHeight * values[Matrix.MSCALE_Y]);

        // don't let the image be dragged outside the view bounds
        // this also keeps the image filling up the view
        if (values[Matrix.MTRANS_X] < imageViewWidth - scaledImageWidth) {
            // Together with the clamp to 0 below, x translation is kept within [viewWidth -
            // scaledWidth, 0]. Example: a scaled width of 1500 in a view of 1000 allows -500 to 0.
            // An image narrower than the view ends at 0 and is centred later.
            values[Matrix.MTRANS_X] = imageViewWidth - scaledImageWidth;
        }

        // don't let the image be dragged outside the view bounds
        // this also keeps the image filling up the view
        if (values[Matrix.MTRANS_Y] < imageViewHeight - scaledImageHeight) {
            values[Matrix.MTRANS_Y] = imageViewHeight - scaledImageHeight;
        }

        // don't let the image be dragged outside the view bounds
        // this also keeps the image filling up the view
        if (values[Matrix.MTRANS_X] > 0) {
            values[Matrix.MTRANS_X] = 0;
        }

        // don't let the image be dragged outside the view bounds
        // this also keeps the image filling up the view
        if (values[Matrix.MTRANS_Y] > 0) {
            values[Matrix.MTRANS_Y] = 0;
        }

        // onMatrixChanged fires on every call, before any edge callback. Several edges can fire
        // together, and they use translations from before the scale cap and centring below.
        if (this.edgeListener != null) {
            this.edgeListener.onMatrixChanged();
            if (values[Matrix.MTRANS_X] == 0) {
                this.edgeListener.onLeftEdge();
            }
            
            // The right edge is reported either when the image's right side is flush with the view
            // or when the image is no wider than the view.
            if ((values[Matrix.MTRANS_X] + scaledImageWidth - imageViewWidth) == 0
                || scaledImageWidth <= imageViewWidth) {
                
                this.edgeListener.onRightEdge();
            }
            
            if (values[Matrix.MTRANS_Y] == 0) {
                this.edgeListener.onTopEdge();
            }
            
            if ((values[Matrix.MTRANS_Y] + scaledImageHeight - imageViewHeight) == 0
                || scaledImageHeight <= imageViewHeight) {
                
                this.edgeListener.onBottomEdge();
            }
        }

        // a scale above 10 falls back to the last constrained values
        if (values[Matrix.MSCALE_X] > 10f || values[Matrix.MSCALE_Y] > 10f) {
            values[Matrix.MSCALE_X] = fitValues[Matrix.MSCALE_X];
            values[Matrix.MSCALE_Y] = fitValues[Matrix.MSCALE_Y];
            values[Matrix.MTRANS_X] = fitValues[Matrix.MTRANS_X];
            values[Matrix.MTRANS_Y] = fitValues[Matrix.MTRANS_Y];
        }

        // An image that fits inside the view at its native size cannot be scaled below 1 on either
        // axis, for example a 300x200 image in a 1000x1000 view.
        if (origImageWidth <= imageViewWidth && origImageHeight <= imageViewHeight) {
            // don't let the image get smaller than the image view as a whole
            // unless the intrinsic width/height is larger than the view bounds
            if (values[Matrix.MSCALE_X] < 1) {
                values[Matrix.MSCALE_X] = 1;
            }
            if (values[Matrix.MSCALE_Y] < 1) {
                values[Matrix.MSCALE_Y] = 1;
            }
        } else if (scaledImageWidth < imageViewWidth && scaledImageHeight < imageViewHeight) {
            // normalize the image if it's getting smaller than the availble view as a whole
            boolean fitHeight = origImageWidth < origImageHeight;

            if (!fitHeight) {
                values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = (float) imageViewWidth / (float) origImageWidth;
            }
            if (fitHeight) {
                values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = (float) imageViewHeight / (float) origImageHeight;
            }

            scaledImageWidth = (int) (origImageWidth * values[Matrix.MSCALE_X]);
            scaledImageHeight = (int) (origImageHeight * values[Matrix.MSCALE_Y]);
            
            if (scaledImageWidth > imageViewWidth) {
                // too wide to fit horizontally.
                values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = (float) imageViewWidth / (float) origImageWidth;
            }
            if (scaledImageHeight > imageViewHeight) {
                // too tall to fit vertically.
                values[Matrix.MSCALE_X] = values[Matrix.MSCALE_Y] = (float) imageViewHeight / (float) origImageHeight;
            }
        }
        scaledImageWidth = (int) (origImageWidth * values[Matrix.MSCALE_X]);
        scaledImageHeight = (int) (origImageHeight * values[Matrix.MSCALE_Y]);
        
        // Centring overrides the earlier clamps on any axis still shorter than the view.
        if (scaledImageWidth < imageViewWidth) {
            values[Matrix.MTRANS_X] = (imageViewWidth / 2f) - (scaledImageWidth / 2f);
        }
        
        if (scaledImageHeight < imageViewHeight) {
            values[Matrix.MTRANS_Y] = (imageViewHeight / 2f) - (scaledImageHeight / 2f);
        }
        
        matrix.setValues(values);
        // Recorded so the next call can fall back to this state if a gesture pushes the scale
        // above 10.
        this.fitMatrix.set(matrix);
    }
    
    public void setOnEdgeReachedListener(OnEdgeReachedListener listener) {
        this.edgeListener = listener;
    }

    /**
     * Callbacks issued from constrainMatrix; implementations run on every touch event while zoom
     * is enabled.
     */
    public static interface OnEdgeReachedListener {
        void onLeftEdge();
        void onRightEdge();
        void onTopEdge();
        void onBottomEdge();
        void onMatrixChanged();
    }
    
    private boolean isNearStartPoint(float x, float y) {
		// The tolerance is a 24 px square around the down point, checked per axis.
		return Math.abs(x - this.startX) <= 24f && Math.abs(y - this.startY) <= 24f;
	}

	public void setOnImageClickListener(OnImageClickListener listener) {
		this.imageClickListener = listener;
	}

	public static interface OnImageClickListener {
    	public void onImageClicked();
    }
}
