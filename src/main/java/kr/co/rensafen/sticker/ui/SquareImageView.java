/*
 * Draws one bitmap center-cropped to a square and stretched into the view's area. setImageBitmap
 * stores the bitmap and requests a redraw; onMeasure sets the destination size, and onDraw
 * recomputes the crop from the bitmap's current size on each draw.
 */
package kr.co.rensafen.sticker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SquareImageView extends View {

	Rect drawRect;
	Rect thumbRect;
	
	/**
	 * Stay 0 until an exact measure spec arrives, then keep the last exact size.
	 */
	int viewWidth = 0, viewHeight = 0;
	private Paint paint;
	
	Rect dstRect = new Rect();
	Rect srcRect = new Rect();
	
	Bitmap image;
	
	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }
    
	private void init(){
		thumbRect = new Rect();
		drawRect = new Rect();
		paint = new Paint();
	}
	
	private int measureWidth(int measureSpec) {
		int specWidth = View.MeasureSpec.getSize(measureSpec);
		int specMode = View.MeasureSpec.getMode(measureSpec);

		// AT_MOST and UNSPECIFIED specs return the last exact width, so a wrap_content view
		// measures 0 until it once gets an exact size.
		if (specMode == View.MeasureSpec.EXACTLY) {
			viewWidth = specWidth;
		}
		return viewWidth;
	}

	/**
	 * Determines the height of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {

		int specHeight = View.MeasureSpec.getSize(measureSpec);
		int specMode = View.MeasureSpec.getMode(measureSpec);

		if (specMode == View.MeasureSpec.EXACTLY) {
			viewHeight = specHeight;
		}

		return viewHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
		// Left and top stay 0, so the image fills the view from its top-left corner.
		dstRect.right = viewWidth;
		dstRect.bottom = viewHeight;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (image != null) {
			updateSrcRect();
			canvas.drawBitmap(image, srcRect, dstRect, null);
		}
	}

	private void updateSrcRect() {
		int w = image.getWidth();
		int h = image.getHeight();	
		
		srcRect.left = 0;
		srcRect.right = w;
		srcRect.top = 0;
		srcRect.bottom = h;
		
		
		// The longer side is cropped to the shorter, centered: a 300×200 image gives left 50 and
		// right 250.
		if (w > h){
			// 가로로
			srcRect.left = (w - h) /2 ;
			srcRect.right = (w - h) /2  + h;
		}
		else if(w<h){
			// 세로로
			srcRect.top = (h - w) /2 ;
			// A 200×300 image gives top 50 and bottom 250.
			srcRect.bottom = w +  (h - w) /2 ;
		}
	}
	
	public void setImageBitmap(Bitmap bitmap){
		image = bitmap;
		invalidate();
	}

	
}
