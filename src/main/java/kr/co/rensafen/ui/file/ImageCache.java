/*
 * Holds a synchronized map from keys to soft-referenced bitmaps together with a stored capacity.
 * The only operation offered is emptying the map.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageCache
{
	private Map<String, SoftReference<Bitmap>> cache = null;
	private int capacity = 0;

	public ImageCache(int capacity)
	{
		this.capacity = capacity;
		this.cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	}

	public void clear()
	{
		cache.clear();
	}
}
