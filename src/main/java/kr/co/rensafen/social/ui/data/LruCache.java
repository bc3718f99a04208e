package kr.co.rensafen.social.ui.data;

import java.util.LinkedHashMap;

public class LruCache<T> {

	public static interface ObjectFactory<T> {
		public T create(int postId);
		public void release(T object);
	}
	
	private int maxSize = 20;
	ObjectFactory<T> factory = null;
	int trimPercent = 10;
	private LinkedHashMap<Integer, T> mCache;
	
	public LruCache(ObjectFactory<T> factory, int maxSize) {
		this.factory = factory;
		this.maxSize = maxSize;
		// The map is access-ordered, so reading an existing key in get() moves it to the end.
		// Eviction removes the least recently used keys.
		mCache = new LinkedHashMap<Integer, T>(16, 0.75f, true);
	}
	
	public synchronized T get(int postId) {
		
		T object = null;
	
		if (mCache.containsKey(postId)) {
			object = mCache.get(postId);
		}
		
		if (object == null) {
			object = factory.create(postId);
			
			//WARNING: check cache size not maxSize +1
			if (mCache.size() > maxSize) {
				evict(evictCount());
			}
		} 

		mCache.put(postId, object);
	
		return object;
	}
	
	public synchronized boolean evict(int count) {
		// Removes the first count keys in least-recently-used order and hands each value to the factory to
		// release. A count larger than the map is capped at its size.
		Object[] survivingKeys = mCache.keySet().toArray(new Integer[1]);

		int max = survivingKeys.length;
		if (max < count) {
			count = max;
		}
		
		for (int i = 0; i < count; i++) {
			T userReplyList = mCache.remove((Integer) survivingKeys[i]);
			factory.release(userReplyList);
		}

		return true;
	}
	
	public synchronized void clear() {
		evict(mCache.size());
		mCache.clear();
	}
	
	private int evictCount() {
		// With maxSize 20 and trimPercent 10 this evicts 2 entries. With maxSize 5 the result 0 is
		// raised to 1.
		return Math.min(Math.max(maxSize * trimPercent / 100, 1), maxSize);
	}	
	
}
