package kr.co.rensafen.sticker.model2;

import android.graphics.Rect;

/**
 * The part of the camera preview that the recorder shows above its controls: the preview's height,
 * the visible height from its top, and the hidden height at its bottom.
 */
public class ThumbnailScale {
	final int totalHeight;
	final int visibleHeight;
	final int hiddenHeight;

	public ThumbnailScale(int totalHeight, int visibleHeight, int hiddenHeight) {
		this.totalHeight = totalHeight;
		this.visibleHeight = visibleHeight;
		this.hiddenHeight = hiddenHeight;
	}

	/**
	 * The largest centred square of the visible part of a width x height frame.
	 */
	void apply(Rect rect, int width, int height) {
		int visible = height;
		if (totalHeight > 0 && visibleHeight > 0 && visibleHeight < totalHeight) {
			visible = height * visibleHeight / totalHeight;
		}
		int side = Math.min(width, visible);
		rect.left = (width - side) / 2;
		rect.top = (visible - side) / 2;
		rect.right = rect.left + side;
		rect.bottom = rect.top + side;
	}
}
