/*
 * A static front over one shared TransferManager and one TaskWorker. Callers add, look up, pause
 * and stop transfers by a string key, and attach ProgressBars to those keys. Creating an instance
 * records it and names the worker, and startWorker starts it. The worker and queue are static, so
 * every instance shares them. The three lock objects are public so outside code can synchronize on
 * them.
 */
package kr.co.rensafen.client.controller;

import android.widget.ProgressBar;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.TransferItem;

public class ThreadDownloadManager {

	public static Object fileLock = new Object();
	public static Object taskLock = new Object();
	public static Object progressLock = new Object();

	private static final TaskWorker worker = new TaskWorker();
	private static final TransferManager jobQueue = new TransferManager();

	private static ThreadDownloadManager instance = null;

	public ThreadDownloadManager() {
		instance = this;
		worker.setName(worker.getClass().getSimpleName() + "-" + worker.getId());
	}
	
	public void startWorker() {
		worker.start();
	}
	
	public static void bindProgressBar(String key,ProgressBar pb) {
		jobQueue.putProgress(key, pb);
	}
	
	public static void cancelJob(String key) {
		jobQueue.removeProgress(key);
	}
	
	public static boolean isJobActive(String key) {
		return jobQueue.hasProgress(key);
	}
	
	public static ProgressBar getProgressBar(String key) {
		return jobQueue.getProgress(key);
	}
	
	public static void unbindProgressBar(String key, ProgressBar pb) {
		jobQueue.bindProgress(key, pb);
	}
    			
	public static TransferThread getJob(String key) {
		// Returns whatever removeSendThread gives back for the key, not getSendThread.
		return jobQueue.removeSendThread(key);
	}
	
	public static FileSendThread getFileJob(String key) {
		// The cast expects the send thread for this key to be a FileSendThread; any other kind
		// throws ClassCastException.
		return (FileSendThread)jobQueue.getSendThread(key);
	}
	
	public static void removeJob(String key) {
		jobQueue.removeRecvThread(key);
	}
	public static FileReceiveThread getDownloadJob(String key) {
		return (FileReceiveThread)jobQueue.getRecvThread(key);
	}
	
	public static void stopJob(String key) {
		// When a receive job exists, only that one is removed; the send side is checked only when
		// there is no receive job.
		if(jobQueue.hasRecvThread(key)) {
			jobQueue.removeRecvThread(key);
		}else if(jobQueue.hasSendThread(key)) {
			jobQueue.removeSendThread(key);
		}
	}
	
	public static boolean isRunning(String key) {
		return jobQueue.hasJob(key);
	}
	
	public static void clearJobs() {
		DebugLog.debug("ThreadDownloadManager", "call clearJob");
		jobQueue.clearJobs();
	}
	
	public static void setPaused(boolean is_paused) {
		if(jobQueue != null) {
			// The flag is passed to clearJobsOf for all jobs at once, while setJobState passes it
			// for a single key.
			jobQueue.clearJobsOf(is_paused);
		}
	}
	
	public static void setJobState(boolean is_paused,String key) {
		jobQueue.cancelJob(is_paused,key);
	}
		
	public static void receiveFile(TransferItem fileItem) {
		jobQueue.recvFile(fileItem);
	}
		
	public static void sendFileWithSlot(TransferItem fileItem, int slot) {
		jobQueue.sendFileWithSlot(fileItem, slot);
	}
	
	public static void sendFile(TransferItem fileItem) {
		jobQueue.sendFile(fileItem);
	}

	/*
	 * The same transfers under the names that screens use.
	 */
	public static void enqueue(TransferItem fileItem) {
		// Always treated as a download, whatever the item holds; addJob is the method that chooses
		// by the item.
		receiveFile(fileItem);
	}

	/**
	 * A download when the item carries its request line ("g:...") or is a video download of type 24,
	 * which has none yet (FileReceiveThread hands it back to be fetched with one), else an upload.
	 */
	public static void addJob(TransferItem fileItem) {
		if (fileItem.address != null || fileItem.type == 24) {
			receiveFile(fileItem);
		} else {
			sendFile(fileItem);
		}
	}
}
