/*
 * Reports each cached bitmap's size to the parent cache's sizeOf accounting as width times height
 * times bytes per pixel.
 */
package kr.co.rensafen.ui.file;

import android.content.Context;
import android.graphics.Bitmap;

class BitmapSizeCache extends FileThumbnailCache
{
	BitmapSizeCache(Context c, int maxSize)
	{
		super(c, maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap val)
	{
		return getBitmapSize(key, val);
	}

	protected int getBitmapSize(String key, Bitmap item)
	{
		int byteUnit = 4;
		// RGB_565 counts 2 bytes per pixel, and every other config, including a null config,
		// counts 4. For example, a 100x50 ARGB_8888 bitmap counts as 4 * 5000 = 20000.
		if (item != null
				&& item.getConfig() != null
				&& item.getConfig().name() != null
				&& item.getConfig().name().equals(Bitmap.Config.RGB_565.name()))
			byteUnit = 2;

		int cellCount = item.getWidth() * item.getHeight();
		int bitmapSize = byteUnit * cellCount;

		return bitmapSize;

	}
}
