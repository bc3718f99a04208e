package kr.co.rensafen.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that remembers the list position (or, for a social photo, the fixed width) it was
 * bound to, so an image loaded late is shown only while the view still stands for that position.
 */
public class PositionedImageView extends ImageView {

	private int position = -1;
	private boolean socialPhoto = false;

	public PositionedImageView(Context context) {
		super(context);
	}

	public PositionedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PositionedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * A social photo keeps the width it is given and takes the height of its image's aspect ratio.
	 */
	public void setSocialPhoto(boolean socialPhoto) {
		this.socialPhoto = socialPhoto;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable d = getDrawable();
		if (socialPhoto && d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			int width = getMeasuredWidth();
			int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
			setMeasuredDimension(width, height);
		}
	}
}
