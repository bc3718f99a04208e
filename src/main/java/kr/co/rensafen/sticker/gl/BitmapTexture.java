/*
 * A texture backed by a bitmap the caller supplies: decodeBitmap returns it as it is and
 * freeBitmap does nothing, so the bitmap is never recycled here and stays owned by the caller.
 */
package kr.co.rensafen.sticker.gl;

import android.graphics.Bitmap;

import kr.co.rensafen.sticker.image.ImageUtils;

public class BitmapTexture extends BitmapTexture2 {

	protected Bitmap contentBitmap;

	public BitmapTexture(Bitmap bitmap) {
		this(bitmap, false);
	}
	
	public BitmapTexture(Bitmap bitmap, boolean hasBorder) {
		super(hasBorder);
		ImageUtils.ensureTrue(bitmap != null && !bitmap.isRecycled());
		this.contentBitmap = bitmap;
	}

	@Override
	protected void freeBitmap(Bitmap bitmap) {}

	@Override
	protected Bitmap decodeBitmap() {
		return contentBitmap;
	}
}
