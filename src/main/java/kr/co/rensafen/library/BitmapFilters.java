package kr.co.rensafen.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap filters. Each returns a new bitmap and leaves the source alone (callers recycle it); a
 * source that can't be filtered is returned as it is.
 */
public class BitmapFilters {

	public static Bitmap roundCorners(Bitmap src, int radius) {
		if (src == null || src.isRecycled()) return src;
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);
		return out;
	}

	/**
	 * Scales the source to width x height and rounds its corners by radius.
	 */
	public static Bitmap fit(Bitmap src, int radius, int width, int height) {
		if (src == null || src.isRecycled() || width <= 0 || height <= 0) return src;
		Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
		Bitmap out = roundCorners(scaled, radius);
		if (scaled != src && scaled != out) scaled.recycle();
		return out;
	}

	/**
	 * Scales the source so that its longer side is maxSize and rounds its corners by radius.
	 */
	public static Bitmap scale(Bitmap src, int radius, int maxSize) {
		if (src == null || src.isRecycled()) return src;
		int w = src.getWidth();
		int h = src.getHeight();
		float ratio = (float) maxSize / Math.max(w, h);
		return fit(src, radius, Math.max(1, Math.round(w * ratio)), Math.max(1, Math.round(h * ratio)));
	}

	/**
	 * Box blur of the given radius (two passes, horizontal then vertical).
	 */
	public static Bitmap blur(Bitmap src, int radius) {
		if (src == null || src.isRecycled() || radius < 1) return src;
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		boxPass(pixels, tmp, w, h, radius, true);
		boxPass(tmp, pixels, w, h, radius, false);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int p = horizontal ? in[line * w + k] : in[k * w + line];
					a += (p >>> 24);
					red += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
				if (horizontal) out[line * w + i] = v; else out[i * w + line] = v;
			}
		}
	}
}
