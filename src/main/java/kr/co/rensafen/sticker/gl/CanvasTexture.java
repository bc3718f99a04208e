package kr.co.rensafen.sticker.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Base class for textures that subclasses draw into canvasBitmap through canvas. It is always
 * non-opaque.
 */
public class CanvasTexture extends BitmapTexture2 {
	protected Canvas canvas;
	protected Bitmap canvasBitmap;
	
	public CanvasTexture() {
		super(false);
		ensureBitmap();
    }
	
	@Override
	public Bitmap decodeBitmap() {
		return canvasBitmap;
	}

	@Override
	public void freeBitmap(Bitmap bitmap) {
		
	}

	private void ensureBitmap() {
		setOpaque(false);
		return;
	}
}
