/*
 * Sends chat protocol lines over the session's EncryptedProtocol listener and keeps the static
 * state behind them: a queue of messages waiting for login, a queue of written lines waiting for a
 * server ack, and each unacked message's local send time. send writes at once when logged in and
 * ready, otherwise it queues; trySend writes through canSend and moves the message to the sent
 * queue, and handleAck later matches a server reply to it and marks it sent. onReceiveProtocol
 * handles the login reply: it decodes the body, sets the server clock and region, and starts a
 * PendingMessageSender for stored pending messages. A watchdog timer started by restart forces a
 * reconnect on login, ack or send timeouts and sends keep-alive dummies. All of this state is
 * guarded by the class monitor, and restart must run before send can queue anything.
 */
package kr.co.rensafen.client.controller;

import android.content.Context;
import android.content.Intent;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.RensaFenApplication;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.client.socket.EncryptedProtocol;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.StopWatch;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataMessageMedia;
import kr.co.rensafen.ui.data.DataRoom;
import kr.co.rensafen.ui.file.FileManager;

public class MessageSender {
	
	/**
	 * Messages waiting for login; null until restart and set back to null by stop, and while null,
	 * send drops messages and returns 0.
	 */
	private static LinkedList<DataMessage> sendQueue = null;
	/**
	 * Written lines awaiting a server ack; handleAck removes the matched entry, and the watchdog
	 * forces a reconnect when the oldest one waits past the ack timeout.
	 */
	private static LinkedList<DataMessage> sentQueue = null;
	/**
	 * Message id to local send time in ms, read by the watchdog to find the oldest unacked
	 * message.
	 */
	private static ConcurrentHashMap<Integer, Long> sendTimeById = null;
	private static Timer reconnectTimer;
	
	
	/**
	 * 1740000 ms is 29 minutes of idleness before a keep-alive dummy; on the watchdog's first run
	 * one operator name raises it to 3540000 ms, 59 minutes.
	 */
	private static long keepAliveTimeout = 1740000L;
	private static boolean firstCheck = true;
	/**
	 * Local time the login line was sent, 0 when no login is pending; the watchdog reconnects when
	 * loggedIn stays false past the current ack timeout.
	 */
	private static long loginStartTime = 0;
	private static long keepAliveTime = 0;
	/**
	 * Set when send queues a message before login and cleared when send writes directly or when
	 * the watchdog acts on it; each queued send moves it forward.
	 */
	private static long sendTryStartTime = 0;
	/**
	 * Restarted by handleAck after each reply while unacked lines remain, so it measures time
	 * since the last reply.
	 */
	private static long sentQueueWaitStartTime = 0;
	
	/**
	 * Direct sending needs both flags: ready is set as soon as a login reply arrives, loggedIn
	 * only after that reply has been parsed.
	 */
	private static boolean loggedIn = false;
	private static boolean ready = false;
	/**
	 * Sync time from the login reply, used as an upper bound when looking up pending messages.
	 */
	private static volatile long serverTime = 0;
	
	/**
	 * True while onReceiveProtocol runs, so the watchdog skips that tick.
	 */
	private static boolean receiving = false;
	/**
	 * local clock을 믿어도 되는 최대값
	 */
	public static long maxClockDrift = 1080000L;
	
	public static long lastSentDate;
	
	/**
	 * forceReconnect takes the same monitor, so the outer lock is simply reentered.
	 */
	public static void reconnect() {
		synchronized (MessageSender.class) {
			forceReconnect();
		}
	}

	/**
	 * Each collection may be null before restart or after stop. Cleared messages are dropped
	 * without being marked failed.
	 */
	private static void clearQueues() {
		if (sendQueue != null) {
			sendQueue.clear();
		}
		if (sentQueue != null) {
			sentQueue.clear();
		}
		if (sendTimeById != null) {
			sendTimeById.clear();
		}
	}

	/**
	 * Used only to log reconnects less than 60 s apart; it does not throttle them. Example: a
	 * previous reconnect at t and a new one at t+30 s logs a warning and still reconnects.
	 */
	private static long lastReconnectTime = -1;
	/**
	 * Drops queued and unacked messages, resets login state, stops the resend thread and clears
	 * download jobs before asking ReconnectManager for a forced reconnect. From then on send
	 * queues until a new login reply arrives.
	 */
	static void forceReconnect() {
		synchronized (MessageSender.class) {
			clearQueues();
			loginStartTime = 0;
			keepAliveTime = 0;
			sentQueueWaitStartTime = 0;
			loggedIn = false;
			ready = false;
			
			if (resendThread != null) {
				resendThread.interrupt();
				resendThread = null;
			}
			ThreadDownloadManager.clearJobs();
			
			if(lastReconnectTime > (System.currentTimeMillis() - 60000)){
				DebugLog.logToFile("reconnect request", "forced reconnect try under 1 min.");
				DebugLog.debug("_reconnect", "forced reconnect try under 1 min.");
			}
			lastReconnectTime = System.currentTimeMillis();
			
			DebugLog.logToFile("reconnect request", "forced:" + true + " HelperSendMessage._reconnect()");
			DebugLog.trace("_reconnect", "reconnect forced:" + true);
			ReconnectManager.getInstance().reconnect(true);
		}
	}
	
	/**
	 * Starts the keep-alive countdown; the watchdog sends a dummy once keepAliveTimeout passes and
	 * then clears it, so this must be called again to re-arm it.
	 */
	public static void setKeepAliveTime() {
		MessageSender.keepAliveTime = System.currentTimeMillis();
	}

	public static long getKeepAliveTime() {
		return keepAliveTime;
	}

	/**
	 * Cancels any old watchdog before scheduling a new one, so only one timer runs. Queues are
	 * rebuilt here, which is what lets send queue messages at all.
	 */
	public static void restart() {
		synchronized (MessageSender.class) {
			clearQueues();
			if (reconnectTimer != null) {
				try {
					reconnectTimer.cancel();
				} catch (Exception ex) {
				}
				reconnectTimer = null;
			}
			reconnectTimer = new Timer("reconnectTimerInHelperSendMessage");
			// First check after 8 s, then every 10 s.
			reconnectTimer.schedule(new WatchdogTask(), 8000L, 10000L);
			
			sendQueue = new LinkedList<DataMessage>();
			sentQueue = new LinkedList<DataMessage>();
			sendTimeById = new ConcurrentHashMap<Integer, Long>();
			loginStartTime = 0;
			keepAliveTime = 0;
			sentQueueWaitStartTime = 0;
			loggedIn = false;
			ready = false;
			
			if (resendThread != null) {
				resendThread.interrupt();
				resendThread = null;
			}
			ThreadDownloadManager.clearJobs();
		}
	}
	
	/**
	 * Unlike stop, keeps the timer and the queue objects, only emptying them; also clears
	 * pendingFileMessages, sendTryStartTime and serverTime.
	 */
	public static synchronized void reset() {
		clearQueues();
		if (pendingFileMessages != null) {
			pendingFileMessages.clear();
		}
		if (resendThread != null) {
			resendThread.interrupt();
			resendThread = null;
		}
		loginStartTime = 0;
		keepAliveTime = 0;
		sendTryStartTime = 0;
		sentQueueWaitStartTime = 0;
		loggedIn = false;
		ready = false;
		serverTime = 0;
	}
	
	/**
	 * At most one resend thread is kept; every reset of the login state interrupts and drops it.
	 */
	public static Thread resendThread = null;
	
	/**
	 * An empty or null queue returns early and leaves any running resend thread alone; otherwise
	 * the running thread is replaced.
	 */
	private static void startResend(Queue<DataMessage> queue, long serverTime) {
		if (queue == null || queue.size() <= 0) {
			return;
		}
		
		if (resendThread != null) {
			resendThread.interrupt();
			resendThread = null;
		}
		
		resendThread = new PendingMessageSender("autoResend", queue, serverTime);
		resendThread.start();
	}
	
	/**
	 * Starts the resend of the messages stored as failed (state 2) as log-in does, while connected
	 * with no resend running and no file uploading: the resend begins by clearing the uploads, and
	 * a message still on its way (waiting for its upload, its ack or the storing of its sent state)
	 * is stored as pending (-2) until the connection is done with it.
	 */
	public static void resumeResend() {
		// Passing false means a disconnected state returns here quietly instead of forcing a
		// reconnect.
		if (!isConnected(false) || !TransferManager.sendPool.isEmpty() || (resendThread != null && resendThread.isAlive())) {
			return;
		}
		// Example: server clock 10,000,000 gives a cutoff of 8,920,000; the lookup uses the
		// smaller of that and the login sync time.
		long resendTime = AppClock.getServerTime() - maxClockDrift;
		Queue<DataMessage> failed = filterPendingMessages(SessionManager.getInstance().getPendingMessages(Math.min(resendTime, serverTime)));
		// filterPendingMessages has already dropped non-retry media with running jobs; only state
		// 2 messages are kept for the resend.
		Iterator<DataMessage> iterator = failed.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getState() != 2) {
				iterator.remove();
			}
		}
		startResend(failed, resendTime);
	}

	/**
	 * The queue argument is ignored; this only pauses ThreadDownloadManager.
	 */
	static void cancelPendingFiles(Queue<DataMessage> queue) {
		ThreadDownloadManager.setPaused(true);
	}
	
	/**
	 * True only when a listener exists, is encrypted, ready and loggedIn are set and the network
	 * is available. With a null listener it returns false and never reconnects; with a listener
	 * that is not ready, true forces a reconnect.
	 */
	public static boolean isConnected(boolean forceReconnectingIf) {
		boolean result = false;
		
		EncryptedProtocol protocol = SessionManager.getInstance().getListener();
		if (protocol != null) {
			if (protocol.encrypted && MessageSender.ready && MessageSender.loggedIn) 
				result = SessionManager.isAvailableToNetwork();
			else 
				if (forceReconnectingIf) {
				forceReconnect();
			}
		}
		
		return result;
	}

	/**
	 * After this, send queues instead of writing; queues and timers are left as they are.
	 */
	public static void clearLoginState() {
		synchronized (MessageSender.class) {
			loggedIn = false;
			ready = false;
		}
	}
	
	/**
	 * Cancels the watchdog and nulls sendQueue so later sends are dropped; the sent queue and the
	 * time map stay allocated but empty.
	 */
	public static void stop() {
		synchronized (MessageSender.class) {
			clearQueues();
			sendQueue = null;
			loginStartTime = 0;
			keepAliveTime = 0;
			sentQueueWaitStartTime = 0;
			loggedIn = false;
			ready = false;
			if (reconnectTimer != null) {
				try {
					reconnectTimer.cancel();
				} catch (Exception ex) {
				}
				reconnectTimer = null;
			}
			if (resendThread != null) {
				resendThread.interrupt();
				resendThread = null;
			}
			ThreadDownloadManager.clearJobs();
		}
	}
	
	/**
	 * Returns -1 for a blocked message, which is marked sent without being written; 1 after a
	 * flush, whether or not each write succeeded; 0 when queued for login or dropped because
	 * sendQueue is null.
	 */
	public static int send(DataMessage message) {
		synchronized (MessageSender.class) {
			
			if (message.isBlocked()) {
				updateState(message, 1);
				return -1;
			}
			if (sendQueue != null) {
				sendQueue.add(message);
				if (loggedIn && ready) {
					sendTryStartTime = 0;
					flushSendQueue();
					return 1;
				}else{
					sendTryStartTime = System.currentTimeMillis();
				}
			}
			return 0;
		}
	}
	
	/**
	 * The size snapshot bounds the loop; the first failed write forces a reconnect, which clears
	 * the rest of the queue, so the loop stops there.
	 */
	private static void flushSendQueue() {
		synchronized (MessageSender.class) {
			int size = sendQueue.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					if (sendQueue.size() > 0) {
						DataMessage msg = sendQueue.remove();
						if (!trySend(msg)) {
							forceReconnect();
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Keeps the dates of text and the listed media types strictly increasing across sends.
	 */
	private static long lastMessageDate = 0L;
	private static DataMessage lastMessage = null;
	
	private static boolean trySend(DataMessage message) {
		// A state 2 message is skipped but counts as success so the flush goes on.
		if (message.getState() == 2) {
			return true;
		}
 		long date = message.getDate();
 		
 		if (DataMessage.isTextMessage(message.getContentType()) || message.getContentType() == 1 || message.getContentType() == 6 || message.getContentType() == 4 || message.getContentType() == 25) {
 			// Example: last date 5000 and a new message dated 4998 with another id gets 5001; a
 			// resend of the same message keeps its date.
 			if (date <= lastMessageDate) {
 				if (lastMessage == null || lastMessage.getId() != message.getId()) {
 					date = lastMessageDate + 1;
 					message.setDate(date);
 	 				DebugLog.trace("DataMessage", "_send time changed");
 				}
 				
 			}
 			lastMessage = message;
 			lastMessageDate = date;
 		}
 		// canSend does the actual write; a failure marks the message failed and the false result
 		// makes flushSendQueue reconnect.
 		if (!canSend(message.getProtocolMessage())) {
 			if (isRetryType(message.getContentType())) {
 			}
 			updateState(message, 2);
 			return false;
		} else {
			if (isRetryType(message.getContentType())) {
 				// Retry types 1 and 4 are held in state -3 while their ack is outstanding.
 				message.setState(-3);
 			}
			lastSentDate = message.getDate();
			// Recorded for ack matching and for the watchdog's timeout.
			sentQueue.add(message);
			sendTimeById.put(message.getId(), System.currentTimeMillis());
			return true;
		}
	}
	
	
	/**
	 * Matches a server acknowledgement with a message of the sent queue
	 * and marks that message as sent.
	 * @param protocolResponse response directly from server
	 */
	public static void handleAck(String protocolResponse) {
		synchronized (MessageSender.class) {
			// The reply's first character decides which matching rule is used.
			char responseCode = protocolResponse.charAt(0);
			int rmPosition = -1;
			// Size taken before any removal; it later decides whether the new head is checked for
			// expiry.
			int size = sentQueue.size();
			if (!sentQueue.isEmpty()) {
				
				for (int i = 0; i < size; i++) {
					DataMessage msg = sentQueue.get(i);
					String protocolMessage = msg.getProtocolMessage();
					// For state 2 entries a same-first-character match counts only when the queue
					// holds a single entry; the other rules still match at any position.
					if(msg.getState() == 2){
						if (responseCode == '!') {
							String[] aToken = protocolMessage.split(":", 2);
							String[] bToken = protocolResponse.split(":");
							// A '!' reply without a colon ends the search with no match.
							if (bToken.length < 2) {
								rmPosition = -1;						
								break;
							}
							// Example: entry "!:K..." and reply "!:K..." both have K after the
							// first colon, so they match.
							if (aToken[1].charAt(0) == bToken[1].charAt(0)) {
								rmPosition = i;
								break;
							}
							continue;
						}
						if (responseCode == protocolMessage.charAt(0) && sentQueue.size() == 1) {
							rmPosition = 0;
							break;
						}
						if (responseCode == 'F' && protocolMessage.charAt(0) == 'f') {
							rmPosition = i;
							break;
						}
						if ((responseCode == 'F' || responseCode == 'Q' || responseCode == 'D' || responseCode == 'X')
								&& protocolMessage.startsWith("!:?:")) {
							String[] pMsg = protocolMessage.split(":", 6);
							// Example: an entry "!:?:a:b:c:Q..." splits into six fields, the last
							// starting with Q, so it matches a Q reply.
							if (pMsg.length == 6 && pMsg[5].charAt(0) == responseCode) {
								rmPosition = i;
								break;
							}
						}
						continue;
					}
					// messages in other states match without the single entry restriction
					if (responseCode == '!') {
						String[] aToken = protocolMessage.split(":", 2);
						String[] bToken = protocolResponse.split(":");
						if (bToken.length < 2) {
							rmPosition = -1;
							break;
						}
						if (aToken[1].charAt(0) == bToken[1].charAt(0)) {
							rmPosition = i;
							break;
						}
					} else {
						String[] pMsg;
						if (responseCode == protocolMessage.charAt(0)
								|| (responseCode == 'F' && protocolMessage.charAt(0) == 'f')
								|| ((responseCode == 'F' || responseCode == 'Q' || responseCode == 'D' || responseCode == 'X')
									&& protocolMessage.startsWith("!:?:")
									&& (pMsg = protocolMessage.split(":", 6)).length == 6
									&& pMsg[5].charAt(0) == responseCode)) {
							rmPosition = i;
							break;
						}
					}
				} 
			}

			// The matched message gets state 1 through updateState, which stores it or hands it to
			// ControllerDispatcher.
			if (rmPosition != -1) {
				DataMessage sendedMessage = sentQueue.remove(rmPosition);
				if(sendedMessage!=null){
					sendTimeById.remove(sendedMessage.getId());
					sendedMessage.setIsRead(false);
					updateState(sendedMessage, 1);
					int contentType = sendedMessage.getContentType();
					
						if(Common.testMode) addTimeMessage(sendedMessage);
					// When other entries were waiting, a head with no room id is dropped once its
					// date, as local time, plus the ack timeout plus 20 s has passed. Example: an
					// ack timeout of 30,000 and send time 100,000 drop it after 150,000.
					if (size > 1) {
						DataMessage oldSendedMessage = sentQueue.getFirst();
						if ((oldSendedMessage != null)&&((oldSendedMessage.getRoomId() == null) || oldSendedMessage.getRoomId().equals("")))
						{
							long sendTime = AppClock.serverToLocalTime(oldSendedMessage.getDate());

							if (SessionManager.getAckTimeout() + sendTime + 20000L < System.currentTimeMillis()) {
								DebugLog.error("HelperSendMessage.sendMessageCompleted",
										"old SendedMessageDelete - sendTime:" + sendTime + ", content:"
												+ oldSendedMessage.getContent());
								DebugLog.logToFile("HelperSendMessage.sendMessageCompleted",
										"old SendedMessageDelete - sendTime:" + sendTime + ", content:"
												+ oldSendedMessage.getContent());
								sentQueue.removeFirst();
								sendTimeById.remove(oldSendedMessage.getId());
								ControllerDispatcher.submitCode(oldSendedMessage.getId());
							}
						}
					}
					// Any matched reply puts the ack timeout back to its base value.
					SessionManager.resetAckTimeout();
				}else{
					DebugLog.logToFile("HelperSendMessage.sendMessageCompleted", "_sendedMessage == null");
				}
			}
			
			// With entries left the wait restarts from this reply; with none the watchdog check is
			// off.
			if (!sentQueue.isEmpty()) {
				sentQueueWaitStartTime = System.currentTimeMillis();
			}else{
				sentQueueWaitStartTime = 0;
			}
		}
	}

	/**
	 * Adds elapsed time as chat message
	 * Called for sent messages
	 * @param message original DataMessage
	 */

	static void addTimeMessage(DataMessage message) {
    	// Only messages timed by a StopWatch under their id produce a time message; a stop failure
    	// skips it silently.
    	if (StopWatch.exists(Long.valueOf(message.getId()))) {
    		StopWatch watch = StopWatch.getByLongKey(Long.valueOf(message.getId()));
    		if (watch == null) {
    			return;
    		}
    		long elapsed_time;
    		try {
    			elapsed_time = StopWatch.getByLongKey(Long.valueOf(message.getId())).stopWithTagAndLevel("time", 'd');
    		} catch (RuntimeException e) {
    			return;
    		}
   			StopWatch.getAll().remove(String.valueOf(message.getId()));
			// The line carries the elapsed time, the server host and port and the original message
			// id.
			String protocolMsg = "a:time:" + elapsed_time + ":" + SessionManager.getServerHost() + ":" + SessionManager.getServerPort() + ":" + message.getId();
			String roomId = message.getRoomId();
			DataRoom room = null;
			if (SessionManager.getInstance() != null) {
				room = SessionManager.getInstance().findRoom(roomId);
			}
			String me = DataContainer.getMyInfo().getUsn();
			String name = DataContainer.getMyInfo().getProfileName();
			long time = AppClock.getServerTime();
			String url = DataContainer.getMyInfo().getProfileImageName();
			DataMessage realMessage = null;
			// Room type 0 builds a one-to-one message, type 1 a group message with the room's
			// members.
			switch (room.getType()) {
			case 0:
				realMessage = new DataMessage(0, roomId, me, name, 0, 11, protocolMsg, 1, time, url);
				break;
			case 1:
				realMessage = new DataMessageGroup(0, roomId, me, name, 16, 11, protocolMsg, 1, time, url,
						room.getMembers());
				break;
			default:
				realMessage = null;
				break;
			}
			// The content type is set to 0 after construction, so the message is handled as plain
			// text.
			realMessage.setContentType(0);

			// It is stored, given a date separator, added to the room and shown, then made the
			// room's last message and the room is refreshed and saved.
			SessionManager.getInstance().saveMessage(realMessage);
			AppClock.addDateSeparatorFor(me, realMessage);

			SessionManager.getInstance().addMessageToRoom(room, realMessage);
			MessageDispatcher.showMessage(realMessage);
			room.setLastMessage(realMessage);
			MessageDispatcher.updateRoom(room, true);
			SessionManager.getInstance().saveRoom(room);
    	}
	}
	
	/**
	 * Runs on the timer thread; each tick takes at most one action, in the order login timeout,
	 * ack timeout, keep-alive, send-try timeout, sent-queue wait.
	 */
	private static class WatchdogTask extends TimerTask {
		@Override
		public void run() {
			// Skipped while ControllerDispatcher has work queued or a login reply is being
			// processed.
			if(ControllerDispatcher.getQueueSize() > 0){
				return;
			}
			if(MessageSender.receiving){
				return;
			}

			long now = System.currentTimeMillis();
			synchronized (MessageSender.class) {
				// The operator check happens on the first tick only.
				if (firstCheck) {
					firstCheck = false;
					if (RensaFenApplication.networkOperator != null && !RensaFenApplication.networkOperator.equals("")) {
						if (RensaFenApplication.networkOperator.equalsIgnoreCase("SKTelecom")) {
							keepAliveTimeout = 3540000L;
						}
					}
				}
				int nonAckSendedId = -1;
				long nonAckSendedTime = now;
				// Copies the map and finds the oldest send time; example {7: 1000, 9: 800} gives
				// id 9 at 800. With no entries the time stays now, so the ack check cannot fire.
				Hashtable<Integer, Long> sentInfo = new Hashtable<Integer, Long>(sendTimeById);
				if (sentInfo != null && !sentInfo.isEmpty()) {
					//  get earliest current sent message-id
			        Enumeration<Integer> eNumber = sentInfo.keys();
			        while(eNumber.hasMoreElements()) {
			        	int key = eNumber.nextElement();
			        	long value = sentInfo.get(key);
			        	if (nonAckSendedTime > value) {
			        		nonAckSendedTime = value;
			        		nonAckSendedId = key;
			        	}
			        }
				}

				// A login that has waited past the current ack timeout grows that timeout and
				// reconnects.
				if (!loggedIn && loginStartTime != 0 && (now - loginStartTime) > SessionManager.getCurrentAckTimeout()) {
					SessionManager.incAckTimeout();
					DebugLog.trace("_reconnect", "HelperSendMessage:login time out");
					DebugLog.logToFile("reconnect request", "HelperSendMessage:login time out");
					forceReconnect();
				} else if (!sentQueue.isEmpty() && (now - nonAckSendedTime) > SessionManager.getAckTimeout()) {
					if (DebugLog.debugEnabled) {
						try {
							DataMessage firstMsg = sentQueue.getFirst();
							DebugLog.trace("_reconnect", "HelperSendMessage:ack time out: " + SessionManager.getAckTimeout() + "(" + nonAckSendedId + ")(now:" + now + ", nonAckSendedTime:" + nonAckSendedTime + ", _sendedQueue.getFirst():"
									+ firstMsg.getProtocolMessage() + "(" + firstMsg.getId() + "))");
						} catch (Exception e) {
							DebugLog.trace("_reconnect", "HelperSendMessage:ack time out: " + SessionManager.getAckTimeout() + "(" + nonAckSendedId + ")(now:" + now + ", nonAckSendedTime:" + nonAckSendedTime + ")");
						}
					}
					if (DebugLog.fileLoggingEnabled) {
						try {
							DataMessage firstMsg = sentQueue.getFirst();
							DebugLog.logToFile("_reconnect", "HelperSendMessage:ack time out: " + SessionManager.getAckTimeout() + "(" + nonAckSendedId + ")(now:" + now + ", nonAckSendedTime:" + nonAckSendedTime + ", _sendedQueue.getFirst():"
									+ firstMsg.getProtocolMessage() + "(" + firstMsg.getId() + "))");
						} catch (Exception e) {
							DebugLog.logToFile("_reconnect", "HelperSendMessage:ack time out: " + SessionManager.getAckTimeout() + "(" + nonAckSendedId + ")(now:" + now + ", nonAckSendedTime:" + nonAckSendedTime + ")");
						}
					}
					SessionManager.increaseAckTimeout();
					forceReconnect();
				} else if (keepAliveTime != 0 && (now - keepAliveTime) > keepAliveTimeout) {
					ChatJobQueue.sendDummy("dummy");
					keepAliveTime = 0;
				} else if (sendTryStartTime != 0 && (now - sendTryStartTime) > SessionManager.getAckTimeout()) {
					sendTryStartTime = 0;
					DebugLog.trace("_reconnect", "HelperSendMessage:send try time over");
					DebugLog.logToFile("reconnect request", "HelperSendMessage:send try time over");
					forceReconnect();
				} else if (sentQueueWaitStartTime != 0 && (now - sentQueueWaitStartTime) > SessionManager.getAckTimeout()) {
					long timeout = SessionManager.getAckTimeout();
					DebugLog.trace("_reconnect", "HelperSendMessage:sended queue wait time over");
					DebugLog.logToFile("reconnect request", "HelperSendMessage:sended queue wait time over");
					forceReconnect();
				}
			}
		}
	}

	/**
	 * False when either value is null or empty.
	 */
	static boolean areNonEmpty(String a, String b) {
		if (a == null || b == null || a.equals("") || b.equals("")) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Without a user id and name, auto sync is cancelled, the database and preferences are wiped
	 * and the process is killed. Otherwise the login line is sent and its time recorded for the
	 * watchdog, and the queues and resend thread are cleared so the resend after the login reply
	 * starts fresh.
	 */
	public static boolean relogin() {
		synchronized (MessageSender.class) {
			loggedIn = false;
			ready = false;
			
			String usn = DataContainer.getMyInfo().getUsn();
			String myName = DataContainer.getMyInfo().getName();
			boolean dataOk = areNonEmpty(usn, myName);
			DebugLog.error("HelperSendMessage","sendLprotocol usn :: "+usn+", myName :: "+myName+", dataOk :: "+dataOk);
			if (!dataOk) {
				ContactSyncManager.cancelAutoSync(SessionManager.getContext());
				SessionManager.getInstance().clearDb();
				PrefManager.getInstance().clearAll(SessionManager.getContext());
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
				return false;
			}   
			DebugLog.error("socket","reconnect result :: "+ProtocolReaderThread.sendLogin(usn, myName));
			loginStartTime =  System.currentTimeMillis();
			
			clearQueues();
			if (resendThread != null) {
				resendThread.interrupt();
				resendThread = null;
			}
			ThreadDownloadManager.clearJobs();
			return true;
		}
		
	}
	
	/**
	 * 
	 * @param mode 1 = sent, 2 = failed to send
	 * @return the message state afterwards
	 */
	private static int updateState(DataMessage message, int mode) {
		// Any other mode returns the current state unchanged.
		switch (mode) {
		case 1:
			message.setState(mode);
			// State 1 is stored only for messages outside the listed message types, for "!:A:"
			// lines only when they start "!:A:M", and for "!:?:" lines only outside four more
			// types; everything else is handed to ControllerDispatcher by id.
			if(message.getMessageType()!=256 
					&& message.getMessageType()!=3600
					&& message.getMessageType()!=128
					&& (!message.getProtocolMessage().startsWith("!:A:")|| message.getProtocolMessage().startsWith("!:A:M"))
					&& (!message.getProtocolMessage().startsWith("!:?:")|| (message.getMessageType()!=160
						&& message.getMessageType()!=2560
						&& message.getMessageType()!=176
						&& message.getMessageType()!=3584
					) )
			){
				// Only positive ids are stored: with no room id directly, otherwise through the
				// job queue. In push mode, if this is the room's last message, all rooms are
				// requested again.
				if(message.getId()>0){
					if(message.getRoomId() == null || message.getRoomId().equals("")){
						SessionManager.getInstance().saveMessage(message);
					}else{
						ChatJobQueue.enqueueMessageUpdate(message);
						if (AlarmNotifier.pushMode != 0) {
							DataRoom chatRoom = DataContainer.findRoom(message.getRoomId());
							if(chatRoom!=null && chatRoom.getLastMessage()!=null && chatRoom.getLastMessage().getId() == message.getId()){
								MessageDispatcher.requestRoomsAll();
							}
						}
					}
				}
				
				
			}else{
				ControllerDispatcher.submitCode(message.getId());
			}
			break;
		case 2:
			// Only group and one-on-one messages take state 2 and are saved; others are deleted
			// from the store when their line exceeds 900 bytes and are otherwise left as they
			// were.
			if(message.getMessageType() == DataMessage.MESSAGE_TYPE_GROUP || message.getMessageType() == DataMessage.MESSAGE_TYPE_ONE_ON_ONE){
				message.setState(mode);
				if(message.getId()!=-1){
					if(message.getRoomId().equals("")){
						SessionManager.getInstance().saveMessage(message);
					}else{
						ChatJobQueue.enqueueMessageUpdate(message);
					}
				}
			}else{
				String messageText = message.getProtocolMessage();
				if (messageText.getBytes().length > MAX_MESSAGE_LEN) {
					DebugLog.logToFile("EXCEED_PROTOCOL", message.getProtocolMessage());
					SessionManager.getInstance().deleteMessage(message.getId());
				}
			}
			break;
		default:
			return message.getState();
		}
		return message.getState();
	}
	
	
	/**
	 * Measured in bytes of the platform default charset.
	 */
	private final static int MAX_MESSAGE_LEN = 900;
	
	/**
	 * Writes the line and returns the listener's result. Lines starting with '7' may be written
	 * before encryption and readiness; all others need both.
	 */
	private static boolean canSend(String protocol) {
		EncryptedProtocol eprotocol = SessionManager.getInstance().getListener();

		if (eprotocol == null) {
			return false;
		} else{
			boolean result = false;
			if(protocol.charAt(0) == '7' || (eprotocol.encrypted && ready) ){
				result = eprotocol.sendLine(protocol);
			}
			if(!result){return false;}
		}
		return true;
	
	}
	
	public static void onReceiveProtocol(String message) {
		try {
			// Clearing the login timer first keeps the watchdog from reconnecting while the reply
			// is handled.
			loginStartTime = 0;
			SessionManager.getInstance().getListener().encrypted = true;
			receiving  = true;
			synchronized (MessageSender.class) {
				ready = true;
			}
			
			// The part after the first colon is hex text, decoded with a key built from the auth
			// secret.
			String decoded = decodeProtocol(message.split(":", 2)[1]);
			DebugLog.error("test","onReceiveProtocolL :: "+decoded);
			DebugLog.logToFile("onReceiveProtocolL","decodeProtocol :: "+decoded);
			// Fields used: 2 upgrade info, 3 server clock, 4 sync time, 10 country ISO code, and
			// 11 region content when present.
			String[] body = decoded.split(":");
			String upgradeInfo = body[2];
			PrefManager.getInstance().putServerUpgradeInfo(SessionManager.getContext(), upgradeInfo);
			
			AppClock.setServerTime(Long.parseLong(body[3]));
			serverTime = Long.parseLong(body[4]);
			SessionManager.getInstance().updateSyncState(serverTime);
			
			SessionManager.getInstance().resetSyncState();
			
			// Example: server clock 5,000,000 gives resendTime 3,920,000; sync time 4,000,000
			// keeps 3,920,000 as the lookup bound, sync time 3,000,000 lowers it to 3,000,000.
			long resendTime = AppClock.getServerTime() - maxClockDrift;
			long pendingSince = resendTime;
			if (pendingSince > serverTime) {
				pendingSince = serverTime;
			}
			
			
			String countryIso = body[10];
			RegionManager.getInstance().setCountryByIso(countryIso);
			if (body.length > 11) {
				String regionContent = body[11];
				RegionManager.getInstance().setContentRegion2(regionContent);
			}
			
			// Set only after parsing, so a short or malformed body ends up in the catch with
			// loggedIn still false.
			loggedIn = true;
			Queue<DataMessage> pendingMessages = SessionManager.getInstance().getPendingMessages(pendingSince);
			Queue<DataMessage> unCancelMessages = filterPendingMessages(pendingMessages);
			// The resend thread gets resendTime, not the lookup bound.
			startResend(unCancelMessages, resendTime);
			loginStartTime = 0;
			SessionManager.getServiceManager().notifyConnected();
			
			RegionManager.getInstance().sendRegionMapVersion();
			SessionManager.resetReconnectDuration();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			// A failed login clears ready and restarts the login timer, so the watchdog reconnects
			// after the ack timeout.
			if (!loggedIn) {
				synchronized (MessageSender.class) {
					ready = false;
				}
				loginStartTime = System.currentTimeMillis();
			}
		} finally {
			receiving = false;
		}
		// When connected, sets the chat network flag and broadcasts the connect event; broadcast
		// failures are swallowed.
		if(isConnected(false)){
			final Context context = SessionManager.getContext();
			if (context != null) {
				PrefManager.getInstance().putBoolean(context, "chatroom.networkErrorView", true);
				Intent intent = new Intent(EventNames.networkSocketConnect);
				intent.putExtra("isConnected", true);
				try{
					context.sendBroadcast(intent);	
				}catch (Exception e) {
				} catch (Error err){
				}
			}
		}
	}

	/**
	 * The key is rebuilt from the auth secret on every call before the hex body is converted and
	 * decrypted.
	 */
	private static String decodeProtocol(String body) {
		setDecodeKey(SessionManager.getAuthSecret());
		return decrypt(CommonUtils.hexToBytes(body));
	}

	/**
	 * Filled by setDecodeKey: key bytes followed by one zero byte; decodeKeyLength counts only the
	 * key bytes.
	 */
	public static byte[] decodeKey = new byte[512];
	public static int decodeKeyLength = 0;

	/**
	 * Adds the key bytes cyclically to the source bytes, wrapping mod 256; example 0x10 with key
	 * byte 0xF5 gives 0x05. The result uses the platform default charset.
	 */
	private static String decrypt(byte[] source) {
		byte[] out = new byte[source.length];
		int key_position = 0;
		for (int i = 0; i < source.length; i++) {
			out[i] = (byte) (source[i] + decodeKey[key_position++]);
			if (key_position >= decodeKeyLength) {
				key_position = 0;
			}
		}
		return new String(out);
	}

	/**
	 * Each pair of hex characters becomes one byte, for example "0aff" gives 0x0A, 0xFF and length
	 * 2; an odd-length string throws on the missing second character.
	 */
	public static void setDecodeKey(String domainKey) {
		char[] hex = new char[2];
		int dp = 0;
		for (int k = 0; k < domainKey.length(); k++) {
			hex[0] = domainKey.charAt(k);
			++k;
			hex[1] = domainKey.charAt(k);
			String str = new String(hex);
			int key = Integer.parseInt(str, 16);
			decodeKey[dp++] = (byte) key;
		}
		decodeKey[dp] = 0x00;
		decodeKeyLength = dp;
	}

	/**
	 * Returns a new queue in the same order and leaves the input unchanged. A message whose media
	 * file has a download job is kept only for retry types, whose job state is also set; messages
	 * without media or without a job are always kept.
	 */
	private static Queue<DataMessage> filterPendingMessages(Queue<DataMessage> pendingMessages) {
		boolean retry = true;
		Iterator<DataMessage> iterator = pendingMessages.iterator();
		DebugLog.debug("FILE", "pending msg size : " + pendingMessages.size());
		Queue<DataMessage> unCancelledMessages = new LinkedList<DataMessage>();
		while (iterator.hasNext()) {
			retry = true;
			DataMessage msg = iterator.next();
			DataMessageMedia media = msg.getMedia();
			if (media != null) {
				String fileName = media.getFileName();
				DebugLog.debug("FILE", "pending msg media : " + fileName);
				if (fileName != null && ThreadDownloadManager.getFileJob(fileName) != null) {
					if (isRetryType(msg.getContentType())) {
						retry = true;
						DebugLog.debug("FILE", "pending msg cancel" + fileName);
						ThreadDownloadManager.setJobState(true, fileName);
					} else {
						retry = false;
						DebugLog.debug("FILE", "pending msg remove" + fileName);
					}
				}
			}
			if (retry) {
				unCancelledMessages.add(msg);
			}
		}
		return unCancelledMessages;
	}
	/**
	 * Keyed by transfer title; resend removes the entry before queuing the upload job, and reset
	 * clears it.
	 */
	public static HashMap<String, DataMessage> pendingFileMessages = new HashMap<String, DataMessage>();
	public static MessageStateCallback sendListener = new SendStatusListener();

	/**
	 * Sets the resend flag, then sends text-like types through processMessage and media types
	 * through FileManager and the upload job queue. Returns true once handed on, even when an
	 * existing job for the same file means no new job is queued; false for unknown types or a
	 * failed media setup.
	 */
	public static boolean resend(DataMessage message, MessageStateCallback changeListener) {
		boolean result = false;
		TransferItem transfer = new TransferItem();
		transfer.status = 0;
		String roomId;
		int type = message.getContentType();
		message.setResendFlag(true);
		switch (type) {
		case 0:
		case 5:
		case 7:
		case 9:
		case 14:
		case 15:
		case 17:
		case 33:
			ChatJobQueue.processMessage(message);
			result = true;
			break;
		case 20:
			// Type 20 with content state 4 is sent like text; otherwise it falls through to the
			// media path.
			if(message.getContentState()==4){
				ChatJobQueue.processMessage(message);
				result = true;
				break;
			}
			// otherwise handled like a media message
		case 1:
		case 3:
		case 4:
		case 6:
		case 25:
			{
				roomId = message.getRoomId();
				if (roomId == null || roomId.length() == 0) {
					// Falls back to the currently open room when the message has no room id.
					roomId = DataContainer.currentRoomID;
				}
				if (FileManager.prepareMediaForMessage(message,transfer, roomId)) {
					transfer.addListener(changeListener);
					if (ThreadDownloadManager.getFileJob(transfer.title) == null) {
						pendingFileMessages.remove(transfer.title);
						ChatJobQueue.sendMessageJob(message, transfer);
					}

					result = true;
					break;
				}
				// A failed media setup shows an error toast and falls through to default,
				// returning false.
				MessageDispatcher.showToast(R.string.error_unkown, 0);
			}
		default:
			break;
		}
		return result;
	}

	/**
	 * 
	 * @param type
	 * @return 재전송 하는타입인가?
	 */
	public static boolean isRetryType(int type) {
		// Only 1 and 4; these get state -3 in trySend and keep their download jobs in
		// filterPendingMessages.
		switch (type) {
		case 1:
		case 4:
			return true;
		}
		return false;
	}
}
