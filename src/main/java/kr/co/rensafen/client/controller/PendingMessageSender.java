/*
 * Background thread that replays a queue of unsent DataMessage items. It pauses
 * ThreadDownloadManager, then takes messages one at a time, up to the queue size seen at start.
 * Text and retryable media items dated at or after the cutoff are resent, and other types are sent
 * directly, with a 185 ms pause between items. Media resends are collected so that
 * MessageSender.cancelPendingFiles can cancel them when the thread is interrupted, loses its
 * connection or meets a null entry.
 */
package kr.co.rensafen.client.controller;

import android.widget.Toast;

import java.util.LinkedList;
import java.util.Queue;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.file.FileManager;

class PendingMessageSender extends Thread {

	private final Queue messages;
	private final long cutoffTime;

	PendingMessageSender(String name, Queue messages, long cuttoffTime) {
		super(name);
		this.messages = messages;
		this.cutoffTime = cuttoffTime;
	}

	@Override
    public void run() {
		ThreadDownloadManager.setPaused(true);
		DebugLog.debug("HelperSendMessage", "addPendingMessages start");
		// The count is fixed here, so items added later are not handled in this run; if the queue
		// shrinks, later passes find it empty and only sleep.
		int messageCount = messages.size();
		DebugLog.debug("HelperSendMessage", "addPendingMessages size : " + messageCount);
		Queue pendingFiles = new LinkedList();
		if (messageCount > 0) {
			for (int i = 0; i < messageCount; i++) {
			    try {
			        if (Thread.currentThread().isInterrupted()) {
                        DebugLog.debug("HelperSendMessage", "isInterrupted 0 index : " + i);
                        DebugLog.debug("HelperSendMessage", "addPendingMessages end0");
                        MessageSender.cancelPendingFiles(pendingFiles);
                        return;
                    }
    				if (messages.size() > 0) {
    					DataMessage data = (DataMessage) messages.remove();
    					// A null entry ends the whole run, not just this item.
    					if (data == null) {
    						DebugLog.debug("HelperSendMessage", "addPendingMessages end1");
    						MessageSender.cancelPendingFiles(pendingFiles);
    						return;
    					} else {
    						// Connectivity is rechecked before every message, so a drop mid-run
    						// stops the replay and cancels collected media.
    						if (!MessageSender.isConnected(false)) {
    							DebugLog.debug("HelperSendMessage", "disConnected index : " + i);
    							DebugLog.debug("HelperSendMessage", "addPendingMessages end2");
    							MessageSender.cancelPendingFiles(pendingFiles);
    							return;
    						}
    						if (Thread.currentThread().isInterrupted()) {
    							DebugLog.debug("HelperSendMessage", "isInterrupted 1 index : " + i);
    							DebugLog.debug("HelperSendMessage", "addPendingMessages end3");
    							MessageSender.cancelPendingFiles(pendingFiles);
    							return;
    						}
    						if (DataMessage.isTextMessage(data.getContentType())) {
    						    // Stale items are skipped with continue, which also skips the
    						    // sleep, so they cost no delay.
    						    if (data.getDate() < cutoffTime) {
                                    continue;
                                }
    							DebugLog.debug("HelperSendMessage message: ", data.getContent() + "  : index : " + i);
    							data.setResendFlag(true);
    							// Brand-buddy and click-to-chat messages go through
    							// resendTextMessageToServer; all other text messages use
    							// resendTextMessage.
    							if (data.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_BRAND_BUDDY_CHAT ||
    									data.getMessageType() == DataMessage.MESSAGE_TYPE_PROTOCOL_CLICK_TO_CHAT) {
    								ChatJobQueue.resendTextMessageToServer(data);
    							} else {
    								ChatJobQueue.resendTextMessage(data);
    							}
    						}
    						else if (MessageSender.isRetryType(data.getContentType())) {
    						    if (data.getDate() < cutoffTime) {
                                    continue;
                                }
    							DebugLog.debug("HelperSendMessage message: ", data.getContent() + "  : index : " + i);
    							String fileName = data.getMedia().getFileName();
    							// A retryable message without a file name, or one that already has
    							// a file job, is passed over.
    							if (fileName != null) {
    								ThreadDownloadManager.setJobState(true, fileName);
    								if (ThreadDownloadManager.getFileJob(fileName) == null) {
    									TransferItem item = new TransferItem();
    									item.status = 0;
    									data.setResendFlag(true);
    									// prepareMediaForMessage fills item, including its title;
    									// a false result only shows a toast.
    									if (FileManager.prepareMediaForMessage(data, item, data.getRoomId())) {
    										if (ThreadDownloadManager.getFileJob(item.title) != null) {
    											DebugLog.debug("resendMessage", "ThreadDownloadManager.containsKey(data.fileName) : " + item.title);
    										} else {
    											
    											item.addListener(MessageSender.sendListener);
    											
    											if (Thread.currentThread().isInterrupted()) {
    												DebugLog.debug("HelperSendMessage", "isInterrupted 1 index : " + i);
    												DebugLog.debug("HelperSendMessage", "addPendingMessages end3");
    												MessageSender.cancelPendingFiles(pendingFiles);
    												return;
    											}
    											// Media already pending under the same title is
    											// skipped, again without the sleep.
    											if (MessageSender.pendingFileMessages.containsKey(item.title)) {
    												DebugLog.debug("HelperSendMessage", "resendedMessage.containsKey(data.fileName)");
    												continue;
    											} else {
    												ChatJobQueue.resendMediaMessage(data, item);
    												// Recorded only after the resend is queued, so an
    												// early exit cancels exactly what this run started.
    												pendingFiles.add(data);
    											}
    										}
    									} else {
    										MessageDispatcher.showToast(R.string.error_unkown, Toast.LENGTH_SHORT);
    									}
    								}
    							}
    						} else {
    						    // Any result other than 1 forces a reconnect and ends the run;
    						    // collected media are not cancelled on this path.
    						    if (MessageSender.send(data) != 1) {
    								DebugLog.debug("HelperSendMessage", "disConnected2  : index : " + i);
    								DebugLog.debug("HelperSendMessage", "addPendingMessages end4");
    								MessageSender.forceReconnect();
    								return;
    							}
    						}
    					}
    				}
    				// An interrupt during the sleep raises InterruptedException, which cancels
    				// collected media and ends the run.
    				Thread.sleep(185);
			    }  catch(InterruptedException e) {
                    DebugLog.debug("HelperSendMessage", "InterruptedException e");
                    DebugLog.debug("HelperSendMessage", "addPendingMessages end5");
                    MessageSender.cancelPendingFiles(pendingFiles);
                    return;
                } catch (Exception e) {
                    DebugLog.debug("HelperSendMessage", "Exception e");
                    e.printStackTrace();
                }
			} // for (int i = 0; i < messageCount; i++) {
			DebugLog.debug("HelperSendMessage", "addPendingMessages end6");
		} // if (messageCount > 0) {
	}
}
