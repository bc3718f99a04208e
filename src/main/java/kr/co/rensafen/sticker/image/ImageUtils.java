package kr.co.rensafen.sticker.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Small helpers of the sticker maker: checks, clamping, file names and scaled decoding.
 */
public class ImageUtils {

	public static void ensureTrue(boolean condition) {
		if (!condition) {
			throw new AssertionError();
		}
	}

	public static <T> T checkNotNull(T object) {
		if (object == null) {
			throw new NullPointerException();
		}
		return object;
	}

	public static float clamp(float x, float min, float max) {
		if (x > max) return max;
		if (x < min) return min;
		return x;
	}

	/**
	 * True when the colour's alpha is full.
	 */
	public static boolean isOpaque(int color) {
		return color >>> 24 == 0xFF;
	}

	/**
	 * The part after the last '/'.
	 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Deletes a file or a folder with all it holds.
	 */
	public static boolean deleteRecursively(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		return file.delete();
	}

	/**
	 * Decodes a file so that its longer side is at most maxSize (-1: no limit), subsampled by
	 * sampleSize (-1: chosen from maxSize). Null when the file can't be decoded.
	 */
	public static Bitmap loadScaledBitmap(String path, int maxSize, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (sampleSize < 1) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int longer = Math.max(options.outWidth, options.outHeight);
			sampleSize = 1;
			while (maxSize > 0 && longer / (sampleSize * 2) >= maxSize) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
		}
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || maxSize <= 0) {
			return bitmap;
		}
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= maxSize) {
			return bitmap;
		}
		float scale = (float) maxSize / longer;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
