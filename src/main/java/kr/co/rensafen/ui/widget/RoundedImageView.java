package kr.co.rensafen.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import kr.co.rensafen.library.PositionedImageView;
import kr.co.rensafen.library.ViewUtils;

/**
 * Profile and thumbnail image clipped to a circle; a chat photo or map, whose holder sets
 * setOnlyTopRoundedCorner, shows whole with rounded corners.
 * It keeps the list position of PositionedImageView, so image loaders can drop late results.
 */
public class RoundedImageView extends PositionedImageView {

	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();
	private boolean onlyTopRounded = false;
	private boolean photo = false;

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A photo with a caption below it keeps its bottom corners square.
	 */
	public void setOnlyTopRoundedCorner(boolean onlyTop) {
		onlyTopRounded = onlyTop;
		photo = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			super.onDraw(canvas);
			return;
		}
		float radius = photo ? ViewUtils.dpToPx(getContext(), 8) : Math.min(w, h) / 2f;
		bounds.set(0, 0, w, onlyTopRounded ? h + radius : h);
		clipPath.reset();
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
