/*
 * Downloads a sticker and its thumbnail in the background and reports the outcome to listeners.
 * download starts a StickerLoader thread, which either joins a running DownloadTask for the same
 * sticker id or starts a new one and keeps it in tasks. Each task fetches the "T_" thumbnail file
 * and then the main file in turn, blocking on lock until DownloadResultHandler calls notifyDone.
 * When it ends, the task notifies its listeners, removes itself from tasks through cancelTask and
 * clears its listeners.
 */
package kr.co.rensafen.sticker.download;

import java.util.HashSet;
import java.util.Hashtable;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.ListenerFactory;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;

public class DownloadManager {
	private static DownloadManager instance;
	/**
	 * Keyed by sticker id; StickerLoader adds entries while holding this table's monitor, and
	 * cancelTask removes them when a task ends.
	 */
	Hashtable<String, DownloadTask> tasks = null;	// list of downloading file from stickerId
	
	public interface DownloadListener {
		public void onDownloadResult(int result, String stickerId, boolean thumb);
	}
	
	private DownloadManager() {
		tasks = new Hashtable<String, DownloadTask>();
	}
	
	public static DownloadManager getInstance() {		
		if(instance == null) {
			instance = new DownloadManager();
		}
		
		return instance;
	}
	
	public synchronized void download(String stickerId, DownloadListener listener) {
		new StickerLoader(this, stickerId, listener).start();
	}
	
	/**
	 * Affects only a task still listed in tasks; a listener removed here gets no result from that
	 * task.
	 */
	public synchronized void removeListener(String stickerId, DownloadListener listener){
		DownloadTask task = tasks.get(stickerId);
		if(task != null){
			task.removeListener(listener);
		}
	}
	
	class DownloadTask extends Thread {
		String stickerId = null;
		HashSet<DownloadListener> listeners;
		/**
		 * DownloadResultHandler sets this on a failed transfer, and run checks it after the
		 * thumbnail to decide whether to fetch the main file.
		 */
		boolean finished = false;
		/**
		 * Stays 0 on success; a failure sets -11 for the thumbnail or -12 for the main file.
		 */
		int resultCode = 0;
		Object lock = new Object();
		boolean done = false;
		
		public DownloadTask(String stickerId) {
			this.stickerId = stickerId;
			listeners = new HashSet<DownloadListener>();
		}

		public synchronized void addListener(DownloadListener listener) {
			listeners.add(listener);
		}

		public synchronized void removeListener(DownloadListener listener) {
			listeners.remove(listener);
		}
		
		@Override
		public void run() {
			StorageDirectories.createSnapshotDirectory();
			
			if (!finished) {
				// Listeners get (0, id, false) on success and (-11, id, true) when the thumbnail
				// fails, which skips the main file. A failure of the main file still takes the
				// branch below and sends (-12, id, false).
				downloadFile("T_"+stickerId, true);
				
				if (!finished) {
					downloadFile(stickerId, false);				
					notifyListeners(false);
					// Removing the entry from tasks lets a later download call for this id start
					// over or find the files on disk.
					cancelTask(stickerId);
					clearListeners();
				}
				else{
					DebugLog.error("sticker", "download : "+stickerId+" is failed");				
					notifyListeners(true);
					cancelTask(stickerId);
					clearListeners();
				}
			}
			else{
				DebugLog.error("sticker", "download thumb : "+""+" is failed");				
				notifyListeners(true);
				cancelTask(stickerId);
				clearListeners();
			}
		}
		
		/**
		 * Synchronized with addListener and removeListener, so the listener set cannot change
		 * while results are delivered.
		 */
		private synchronized void notifyListeners(boolean thumb) {
			for (DownloadListener listener : listeners) {
				listener.onDownloadResult(resultCode, stickerId, thumb);
			}
		}
		
		private synchronized void clearListeners() {
			listeners.clear();
		}
		
		protected void downloadFile(String fileName, boolean thumb) {
			DebugLog.warn("sticker", "downloadStickerfile, "+fileName+" is called");
			
			TransferItem item = new TransferItem();			
			item.status = 2;
			item.title = fileName;		
			// The file is saved in the snapshot directory under the same name, and StickerLoader
			// checks for that name.
			item.filePath = StorageDirectories.getSnapshotDirectory() + fileName;
			item.address = String.format("g:%s:0\r\n", item.title);
			item.type = 33;
			item.setCallback(ListenerFactory.createSocketHandler(new DownloadResultHandler(this,thumb)));
			
			// done is reset before the request is handed on, so a result that arrives before
			// awaitDone starts waiting is not lost.
			done = false;
			ThreadDownloadManager.receiveFile(item);
			awaitDone();
		}
		
		// Blocks until the result handler reports back through notifyDone().
		private void awaitDone() {
			synchronized (lock) {
				try {
					while (!done) {
						lock.wait();
					}
				} catch (InterruptedException e) {
					// An interrupt ends the wait, and downloadFile returns without a result having
					// been reported.
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Called from DownloadResultHandler; done is set under lock and notifyAll wakes the thread
		 * waiting in awaitDone.
		 */
		final void notifyDone() {
			synchronized (lock) {
				done = true;
				lock.notifyAll();
			}
		}
	}
	
	static void cancelTask(String stickerId) {
		final DownloadManager manager = getInstance();
		final DownloadTask task = manager.tasks.remove(stickerId);
		
		if (task != null) {
			task.interrupt();
		}
	}
}
