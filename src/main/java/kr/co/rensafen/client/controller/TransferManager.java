/*
 * Front end for file transfers, split into a send pool and a receive pool that every instance
 * shares through static fields. sendFile, sendFileWithSlot and recvFile wrap an item in a thread
 * and register it under the item's title. The lookup, remove, cancel and clear methods act on the
 * pool chosen by the method's name or by the isWriter flag. Progress bars are tracked by key in a
 * separate static map, while bindProgress attaches a bar directly to the item of a transfer found
 * in either pool.
 */
package kr.co.rensafen.client.controller;

import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.LinkedHashMap;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.TransferItem;

public class TransferManager {

	/**
	 * Static, so all TransferManager instances see the same transfers; each pool runs at most two
	 * transfers at a time.
	 */
	static final TransferPool 									sendPool = new TransferPool("[Send]");
	static final TransferPool 									recvPool = new TransferPool("[Recv]");
	/**
	 * A key-to-bar registry kept in insertion order; bindProgress does not read it.
	 */
	private static HashMap<String,ProgressBar>					progressBars	   	= new LinkedHashMap<String, ProgressBar>();

	
	public void putProgress(String key, ProgressBar bar) {
		DebugLog.warn("SOCKET","putProgress file : " + key);
		progressBars.put(key, bar);
	}
	
	public void removeProgress(String key) {
		progressBars.remove(key);
	}

	public boolean hasProgress(String key) {
		return progressBars.containsKey(key);
	}
	
	public ProgressBar getProgress(String key) {
		return progressBars.get(key);
	}
	
	/**
	 * The send pool is searched before the receive pool, so if both hold the key the send item
	 * gets the bar. The bar's maximum comes from the item's retryCount field and its position from
	 * errorCode; for an unknown key the bar is left unchanged.
	 */
	public void bindProgress(String key, ProgressBar bar) {
		TransferItem item = findItem(key);
		if (item != null) {
			bar.setMax(item.retryCount);
			bar.setProgress(item.errorCode);
			item.progressBar = bar;
		}
	}
	
	private TransferItem findItem(String key) {
		TransferItem item = sendPool.getItem(key);
		if (item == null) {
			item = recvPool.getItem(key);
		}
		return item;
	}
	
	public TransferThread removeSendThread(String key) {
		DebugLog.error("SOCKET", "removeSendThread file : " + key);
		return sendPool.removeThread(key);
	}

	public boolean hasSendThread(String key) {
		return sendPool.containsThread(key);
	}
	
	public TransferThread removeRecvThread(String key) {
		DebugLog.error("SOCKET", "removeRecvThread file : " + key);
		return recvPool.removeThread(key);
	}
	
	public boolean hasRecvThread(String key) {
		return recvPool.containsThread(key);
	}
	
	public TransferThread getRecvThread(String key) {
		DebugLog.warn("SOCKET", "getRecvThread file : " + key);
		return recvPool.getThread(key);
	}
	
	/**
	 * The send pool is checked first, and the receive pool only when the send pool lacks the
	 * title.
	 */
	public boolean hasJob(String title) {
		return sendPool.containsThread(title) || recvPool.containsThread(title);		
	}
	
	public void clearJobs() {
		DebugLog.error("SOCKET", "clearJob");
		sendPool.clear();
		recvPool.clear();		
	}
	
	/**
	 * isWriter true selects the send pool and false the receive pool, the same choice cancelJob
	 * makes.
	 */
	public void clearJobsOf(boolean isWriter) {
		DebugLog.error("SOCKET", "clearJob(inSend)");
		if (isWriter == true) {
			if (sendPool != null) {
				sendPool.clear();				
			}
		} else {
			if (recvPool != null) {
				recvPool.clear();
			}			
		}
	}
	
	public void cancelJob(boolean isWriter, String title) {
		DebugLog.error("SOCKET", "cancelJob file : " + title);
		if (isWriter == true) {
			sendPool.cancelThread(title);
		} else {
			recvPool.cancelThread(title);
		}
	}
	
	/**
	 * Adding the thread to the pool also submits it to the pool's executor, so it starts or waits
	 * in line at once; an existing table entry with the same title is replaced.
	 */
	public void recvFile(TransferItem item) {
		DebugLog.error("SOCKET", "recvFile file : " + item.title);
		FileReceiveThread readThread = new FileReceiveThread(item);
		recvPool.addThread(item.title, readThread);
	}
	
	public void sendFile(TransferItem item) {
		DebugLog.error("SOCKET", "sendFile file : " + item.title);
		FileSendThread sendThread = new FileSendThread(item);
		sendPool.addThread(item.title, sendThread);
		
	}
	
	/**
	 * Same as sendFile, except that the slot id is passed to the FileSendThread constructor.
	 */
	public void sendFileWithSlot(TransferItem item, int slotId) {
		DebugLog.error("SOCKET", "sendFile file : " + item.title);
		FileSendThread sendThread = new FileSendThread(item, slotId);
		sendPool.addThread(item.title, sendThread);		
	}
	
	public TransferThread getSendThread(String title) {
		return sendPool.getThread(title);
	}
	
}
