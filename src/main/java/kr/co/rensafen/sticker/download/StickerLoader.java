/*
 * Runs on its own thread to decide what a download request needs: join a running task, start a new
 * DownloadTask, or report at once that both files are already stored.
 */
package kr.co.rensafen.sticker.download;

import java.io.File;

import kr.co.rensafen.library.StorageDirectories;

class StickerLoader extends Thread {
	final DownloadManager manager;	
	private final DownloadManager.DownloadListener listener;
	private final String stickerId;
	
	StickerLoader(DownloadManager manager, String stickerId, DownloadManager.DownloadListener listener) {
		super();
		this.manager = manager;
		this.stickerId = stickerId;
		this.listener = listener;	
	}
	
	@Override
	public void run() {
		try {				
			// The tasks monitor is held across the lookup and the insert, so two loaders for the
			// same id cannot both start a task.
			synchronized (manager.tasks) {
			DownloadManager.DownloadTask task = manager.tasks.get(stickerId);
			
			if (task != null) {
				task.addListener(listener);
			} else {				
				File file, thumbNail;
				file = new File(StorageDirectories.getSnapshotDirectory() + stickerId);
				thumbNail = new File(StorageDirectories.getSnapshotDirectory() + "T_" + stickerId);
				
				// A task starts if either the main file or its "T_" thumbnail is missing.
				if(!file.exists() ||
						!thumbNail.exists()){
					task = manager.new DownloadTask(stickerId);
					task.addListener(listener);
					// The task is stored in tasks before it is started.
					manager.tasks.put(stickerId, task);		
					task.start();
				}
				else{
					// Integer.MAX_VALUE signals that both files were already present, and it is
					// delivered on this loader thread.
					listener.onDownloadResult(Integer.MAX_VALUE, stickerId, false);
				}
			}
			}
		} catch (Exception e) {
			// Any exception is printed, and the listener gets no result.
			e.printStackTrace();
		}		
	}
}
