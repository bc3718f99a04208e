/*
 * Caches sticker items by file key in a bounded in-memory map and resolves misses on background
 * threads. load answers from memory at once, or else starts one StickerLoadWorker per sticker id.
 * The worker reads the local database; when the sticker is missing there, it saves metadata parsed
 * from the key, asks the server, and blocks until DetailCallback wakes it. Lookups, evictions and
 * saves share the static lock.
 */
package kr.co.rensafen.selfsticker;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.sticker.model2.StickerItem;
import kr.co.rensafen.social.controller.SocialTaskQueue;

public class StickerCache {
	/**
	 * Workers that are still running, keyed by sticker id; cancelWorker removes an entry once its
	 * worker finishes.
	 */
	static Hashtable<Integer, StickerLoadWorker> loadingWorkers = new Hashtable<Integer, StickerLoadWorker>();
	static final LruStickerCache memoryCache = new LruStickerCache(50);
	static final Object lock = new Object();

	public interface StickerLoadCallback {
		void onLoaded(StickerItem item);
	}

	public static void load(int stickerId, String stickerKey, StickerLoadCallback callback) {
		StickerItem item = StickerCache.memoryCache.get(stickerKey);
		if (item != null) {
			if (callback != null) {
				callback.onLoaded(item);
			}
		} else {
			// A second request for a sticker that is already loading only redirects the running
			// worker's callback, so the earlier caller is no longer notified.
			StickerLoadWorker worker = loadingWorkers.get(stickerId);
			if (worker != null) {
				worker.setCallback(callback);
			} else {
				worker = new StickerLoadWorker(stickerId, stickerKey, callback);
				loadingWorkers.put(stickerId, worker);
				worker.start();
			}
		}
	}

	/**
	 * memory cache에 없으면 DB에서 읽어 memory cache에 넣는다.
	 */
	static public StickerItem get(String stickerKey) {
		synchronized (lock) {
			StickerItem item = StickerCache.memoryCache.get(stickerKey);
			if (item == null) {
				item = SessionManager.getConnection().getSticker(stickerKey);
				if (item != null) {
					StickerCache.memoryCache.put(item);
				}
			}
			return item;
	}
	}
	
	static public StickerItem evict(String stickerKey) {
		synchronized (lock) {
			StickerItem item = memoryCache.remove(stickerKey);
			return item;
	}
	}

	static public void requestDownload(int groupNo, int fileId, String stickerKey) {
		// A fileId of -1 means there is no file id, so the group number is sent instead; for
		// example groupNo 12 with fileId -1 requests 12.
		int targetId = fileId == -1 ? groupNo : fileId;
		SocialTaskQueue.rentalSticker(targetId, new UploadCallback(stickerKey, groupNo));
	}
	
	static void cancelWorker(int stickerId) {
		StickerLoadWorker worker = loadingWorkers.remove(stickerId);
		worker.interrupt();
	}


	public static void saveSticker(int stickerNo, int groupNo, String title, String key, int type, int kind, int numFrames, int numPlays, int playTime, int shared) {
		synchronized (lock) {
			StickerItem item = StickerCache.memoryCache.remove(key);
			if (item == null) {
				item = new StickerItem();
			}
			// An item already cached under key is reused and updated, then put back, which moves
			// it to the end of the insertion order.
			item.update(stickerNo, groupNo, title, key, kind, numFrames, numPlays, playTime, shared);
			StickerCache.memoryCache.put(item);
		}
	}
	
	public static void clearCache(){
		if(memoryCache!=null){
			memoryCache.clear();
		}
	}
	
	/**
	 * Bounded map from file name to item that drops its oldest inserted entries in one batch when
	 * it is full; get does not reorder entries.
	 */
	static class LruStickerCache {
		private int capacity = 40;
		int trimPercent = 20;
		private LinkedHashMap<String, StickerItem> entries = new LinkedHashMap<String, StickerItem>();

		public LruStickerCache(int max) {
			this.capacity = max;
		}

		public synchronized void put(StickerItem item) {
			// The batch is trimmed before the insert: with capacity 50 and trimPercent 20,
			// trimCount gives 10, so size goes from 50 to 40 and then to 41 after the put.
			if (entries.size() >= capacity) {
				trim(trimCount());
			}
			entries.put(item.getFileName(), item);
		}

		public synchronized StickerItem get(String stickerKey) {
			return entries.containsKey(stickerKey) ? entries.get(stickerKey) : null;
		}

		public synchronized StickerItem remove(String stickerKey) {
			return entries.remove(stickerKey);
		}

		public synchronized boolean trim(int target) {
			// Keys are copied first so entries can be removed while walking them, oldest first.
			String[] keys = entries.keySet().toArray(new String[1]);
			int size = keys.length;
			if (size < target) {
				target = size;
			}
			for (int i = 0; i < target; i++) {
				StickerItem obj = entries.remove(keys[i]);
			}
			return true;
		}

		public synchronized void clear() {
			trim(entries.size());
			entries.clear();
		}

		private int trimCount() {
			// The count is clamped between 1 and capacity, so a capacity of 3 still trims 1 even
			// though 3*20/100 is 0.
			return Math.min(Math.max(capacity * trimPercent / 100, 1), capacity);
		}
	}

	/**
	 * Sticker 정보를 DB에서 찾는다. DB에 없다면 Server에 요청한다.
	 */
	static class StickerLoadWorker extends Thread {
		int stickerId;
		String key;
		/**
		 * Held weakly so a pending load does not keep the caller alive; a callback that has been
		 * collected is skipped.
		 */
		WeakReference<StickerLoadCallback> callbackRef;
		Object waitLock = new Object();
		/**
		 * wake sets this under waitLock, and waitForResponse loops on it, so a wake that arrives
		 * before the wait is not lost.
		 */
		boolean done = false;
		int retryCount = 0;

		public StickerLoadWorker(int stickerId, String key, StickerLoadCallback callback) {
			this.stickerId = stickerId;
			this.key = key;
			this.callbackRef = new WeakReference<StickerCache.StickerLoadCallback>(callback);
			this.setName("SelfStickerLoader.LoadWorker-" + this.getId());
		}

		public void setCallback(StickerLoadCallback callback) {
			callbackRef = new WeakReference<StickerCache.StickerLoadCallback>(callback);
		}

		@Override
		public void run() {
			DebugLog.error("sticker", "LoadWorker start : " + key);
			if (loadFromDb()) {
				cancelWorker(stickerId);
			} else {
				// key에서 추출한 정보를 저장한 뒤 서버에 요청하고 response를 기다린다.
				try {
					saveMetaToDb();
				} catch (RuntimeException e) {
					DebugLog.error("sticker", "saveMetaToDb failed : " + key);
				}
				// Reading again after the metadata save gives the caller an item built from the
				// key alone, before the server answers.
				loadFromDb();
				requestFromServer();
				cancelWorker(stickerId);
			}
		}

		/**
		 * StickerKey가 local에 없는 경우에만 호출. Local에 없으므로 memory cache조회 따로 안한다.
		 */
		private void requestFromServer() {
			SocialTaskQueue.viewSticker(stickerId, new DetailCallback(this));
			waitForResponse();
		}

		/**
		 * sticker key에 담긴 정보들을 추출해 저장한다.
		 * 
		 * return frame flag.
		 */
		private boolean saveMetaToDb() {
			DebugLog.warn("sticker", "saveMetaToDB ");

			String fullKey = this.key;
            String baseKey = this.key;
            // Everything from the first @ onward is dropped before splitting, so a_b_t_1_2_3_4@x
            // is parsed as a_b_t_1_2_3_4.
            int j = fullKey.indexOf("@");
            if (j > -1) {
                baseKey = fullKey.substring(0, j);
            }

            String spl[] = baseKey.split("_");
            String title = spl[2];
            int shared = 0;
            int type = 1;
            int kind = 0;
            int frames = 0;
            int flag = 0;

            // Parsing stops at the first missing or bad field, which leaves that field and every
            // later one at its default; index 5 is parsed and then discarded, so a bad value there
            // also leaves kind at 0.
            try {
                shared = Integer.valueOf(spl[3]);
                type = Integer.valueOf(spl[4]);
                Integer.valueOf(spl[5]);
                kind = Integer.valueOf(spl[6]);
            } catch (Exception ignore) {
            }

            // An eighth field is taken as a frame count, and it also sets the returned flag.
            if ((spl.length > 7)) {
                frames = Integer.valueOf(spl[7]);
                flag = 1;
            }

            // stickerId와 stickerNo에 같은 값을 준다.
            SessionManager.getConnection().insertSticker(stickerId, stickerId, title, key, shared, 'S', type, kind, 0, frames, 0);

            StickerCache.saveSticker(stickerId, stickerId, title, key, shared, type, kind, 0, frames, 0);

            return flag != 0;
        }

		/**
		 * sticker 하나를 DB에서 가져와 memory cache에 넣는다.
		 */
		private boolean loadFromDb() {
			DebugLog.warn("sticker", "loadFromDB ");

			boolean exists = false;
			StickerItem item = SessionManager.getConnection().getSticker(key);
			if (item != null) {
				exists = true;
				memoryCache.put(item);
			}
			if (callbackRef != null) {
				if (item != null) {
					StickerLoadCallback callback = callbackRef.get();
					if (callback != null) {
						callback.onLoaded(item);
					}
				}
			}
			return exists;
		}

		private void waitForResponse() {
			synchronized (waitLock) {
				try {
					while (!done) {
						// An interrupt leaves the wait even when done is still false.
						waitLock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		final void wake() {
			synchronized (waitLock) {
				done = true;
				waitLock.notifyAll();
			}
		}
	}

}
