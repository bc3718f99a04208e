/*
 * Holds, per tag key, the ImageViews registered under it in a static concurrent map. clearAll
 * untags every view still carrying its key, empties each list and drops all entries.
 */
package kr.co.rensafen.social.library;

import android.widget.ImageView;

import java.util.AbstractMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ImageTagCache {

	static ConcurrentHashMap<String, List<ImageView>>  imageTagMap = new ConcurrentHashMap<String, List<ImageView>>();
	
	private static void clearTag(String key) {
		if(ImageTagCache.imageTagMap.containsKey(key)) {
			List<ImageView> list = ImageTagCache.imageTagMap.get(key);
			for(ImageView imageView: list) {
				// A view whose tag has since changed to another key keeps that tag.
				if(key.equals((String)imageView.getTag())) {
					imageView.setTag(null);
				}
			}
			list.clear();
			ImageTagCache.imageTagMap.remove(key); 
		}
	}
	
	public static void clearAll() {
		Set<String> keys = ((AbstractMap<String, List<ImageView>>) ImageTagCache.imageTagMap).keySet();
		// ConcurrentHashMap's key set can be iterated while clearTag removes entries, without a
		// ConcurrentModificationException.
		for(String key:keys) {
			ImageTagCache.clearTag(key);
		}
		// The loop may miss keys added while it runs; this clears them without untagging their
		// views.
		ImageTagCache.imageTagMap.clear();
	}

}
