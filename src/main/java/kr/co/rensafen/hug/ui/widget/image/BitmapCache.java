package kr.co.rensafen.hug.ui.widget.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded chat images (profile pictures, thumbnails, stickers) keyed by file name.
 * initialize builds the process-wide instance once, sized to an eighth of the heap; the chat room
 * calls it when it opens.
 */
public class BitmapCache {

	private static BitmapCache instance = null;

	private final LruCache<String, Bitmap> cache;

	private BitmapCache(int maxBytes) {
		cache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static synchronized void initialize() {
		if (instance == null) {
			instance = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 8));
		}
	}

	public static BitmapCache getInstance() {
		initialize();
		return instance;
	}

	public void put(String name, Bitmap bitmap) {
		if (name != null && bitmap != null) {
			cache.put(name, bitmap);
		}
	}

	/**
	 * A recycled bitmap counts as missing and is dropped.
	 */
	public Bitmap get(String name) {
		if (name == null) {
			return null;
		}
		Bitmap bitmap = cache.get(name);
		if (bitmap != null && bitmap.isRecycled()) {
			cache.remove(name);
			return null;
		}
		return bitmap;
	}

	public boolean contains(String name) {
		return get(name) != null;
	}

	public void remove(String name) {
		if (name != null) {
			cache.remove(name);
		}
	}

	public void clear() {
		cache.evictAll();
	}
}
