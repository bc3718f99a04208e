// Stand-in for the native photo-filter library that the image editor calls (PhotoProcessing):
// the twelve filters of ImageFilterAdapter's list, done in Java with colour matrices.
package kr.co.rensafen.library.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class PhotoProcessing {

	/**
	 * Returns a filtered copy of the bitmap. Filter 0 (original) and unknown numbers give the
	 * bitmap itself.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int filter) {
		ColorMatrix m = matrixFor(filter);
		if (bitmap == null || m == null) return bitmap;
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setColorFilter(new ColorMatrixColorFilter(m));
		new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
		return out;
	}

	private static ColorMatrix matrixFor(int filter) {
		ColorMatrix m = new ColorMatrix();
		switch (filter) {
		case 1: // Instafix: more saturation and contrast
			m.setSaturation(1.3f);
			m.postConcat(contrast(1.15f));
			return m;
		case 2: // Ansel: black and white, hard contrast
			m.setSaturation(0f);
			m.postConcat(contrast(1.5f));
			return m;
		case 3: // Testino: warm, contrasty
			m.postConcat(contrast(1.3f));
			m.postConcat(scale(1.1f, 1.0f, 0.9f));
			return m;
		case 4: // XPro: cross-processed
			m.postConcat(contrast(1.4f));
			m.postConcat(scale(1.05f, 1.1f, 0.8f));
			return m;
		case 5: // Retro: faded and warm
			m.setSaturation(0.7f);
			m.postConcat(contrast(0.85f));
			m.postConcat(scale(1.1f, 1.0f, 0.85f));
			return m;
		case 6: // black and white
			m.setSaturation(0f);
			return m;
		case 7: // sepia
			m.setSaturation(0f);
			m.postConcat(scale(1.07f, 0.74f, 0.43f));
			return m;
		case 8: // cyanotype
			m.setSaturation(0f);
			m.postConcat(scale(0.6f, 0.9f, 1.1f));
			return m;
		case 9: // Georgia: bright and warm
			m.postConcat(scale(1.15f, 1.05f, 0.95f));
			return m;
		case 10: // Sahara: pale and sandy
			m.setSaturation(0.6f);
			m.postConcat(scale(1.1f, 1.0f, 0.8f));
			return m;
		case 11: // HDR-like: strong contrast and saturation
			m.setSaturation(1.5f);
			m.postConcat(contrast(1.6f));
			return m;
		default:
			return null;
		}
	}

	private static ColorMatrix contrast(float c) {
		float t = (1f - c) * 128f;
		return new ColorMatrix(new float[] { c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0 });
	}

	private static ColorMatrix scale(float r, float g, float b) {
		ColorMatrix m = new ColorMatrix();
		m.setScale(r, g, b, 1f);
		return m;
	}
}
