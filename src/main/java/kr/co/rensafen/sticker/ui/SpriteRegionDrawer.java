/*
 * Decodes one frame at a time from a vertical sprite strip with BitmapRegionDecoder instead of
 * decoding the whole image. Frame n is the square band from n × width to (n + 1) × width; release
 * frees the decoder, and the next draw or getFrame reopens it through prepare.
 */
package kr.co.rensafen.sticker.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;

class SpriteRegionDrawer extends StickerImage {

	BitmapRegionDecoder regionDecoder;

	SpriteRegionDrawer(String path) {
		super(path);
		try {
			regionDecoder = BitmapRegionDecoder.newInstance(path, false);
			// index is 0 when the decoder opened and 1 after an IOException.
			index = 0;
		} catch (IOException e) {
			e.printStackTrace();
			index = 1;
		}
	}

	@Override
	public boolean prepare() {
		// Returns true only when it has just opened a decoder; an already open decoder or a failed
		// open gives false.
		if (regionDecoder == null) {
			try {
				regionDecoder = BitmapRegionDecoder.newInstance(path, false);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void drawFrame(Canvas canvas, int index, Rect dst, Paint paint) {
		prepare();
		if (regionDecoder == null) {
			return;
		}
		System.currentTimeMillis();
		bounds.left = 0;
		bounds.right = width;
		// Frames are width-tall squares: with width 200, index 2 reads rows 400 to 600.
		bounds.top = (width * index);
		bounds.bottom = (width * (index+1));
		Bitmap bitmap = this.regionDecoder.decodeRegion(bounds, null);
		// The decoded frame is scaled into dst.
		canvas.drawBitmap(bitmap, null, dst, paint);
	}

	@Override
	public void release() {
		if (regionDecoder != null) {
			regionDecoder.recycle();
			regionDecoder = null;
		}
	}

	@Override
	public Bitmap getFrame(int index){
		Bitmap bmp = null;
		if (regionDecoder == null) {
			prepare();
		}
		
		if (regionDecoder != null) {
			try {
				bmp = this.regionDecoder
						.decodeRegion(
								new Rect(0, width * index, width, (index + 1)
										* width), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bmp;
	}

}
