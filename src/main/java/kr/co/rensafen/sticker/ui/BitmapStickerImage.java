package kr.co.rensafen.sticker.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Sticker image that decodes the whole strip once and cuts frames out of it, for platforms
 * without region decoding.
 */
class BitmapStickerImage extends StickerImage {

	BitmapStickerImage(String path) {
		super(path);
	}

	/**
	 * Decodes the strip if it is not held; true when this call decoded it.
	 */
	@Override
	public boolean prepare() {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path);
			return bitmap != null;
		}
		return false;
	}

	@Override
	public void drawFrame(Canvas canvas, int index, Rect dst, Paint paint) {
		prepare();
		if (bitmap == null) {
			return;
		}
		bounds.left = 0;
		bounds.right = width;
		bounds.top = width * index;
		bounds.bottom = width * (index + 1);
		canvas.drawBitmap(bitmap, bounds, dst, paint);
	}

	@Override
	public Bitmap getFrame(int index) {
		prepare();
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createBitmap(bitmap, 0, width * index, width, width);
	}

	/**
	 * The strip itself is freed by recycle.
	 */
	@Override
	public void release() {
	}
}
