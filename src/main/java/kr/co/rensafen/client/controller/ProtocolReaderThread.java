/*
 * Reads lines from the encrypted server connection on its own thread. Each "code:data" line is
 * routed by its first character to ChatJobQueue, MessageSender or other handlers. A Z line opens a
 * batch: during it, F and Q entries are held and later flushed as bulk friend deletes and adds.
 * When the countdown reaches zero, an A:Z sync check is sent. If the read loop ends without
 * setStopped(true), the connection is closed, login state is cleared and a timer schedules a
 * reconnect.
 */
package kr.co.rensafen.client.controller;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.rensafen.Common;
import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.socket.EncryptedProtocol;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.social.controller.SocialTaskQueue;

public class ProtocolReaderThread extends Thread {

	/**
	 * Static so that sendLogin and dispatchBangCommand can use it. Each new reader replaces it for
	 * all callers.
	 */
	private static EncryptedProtocol connection;
	boolean stopped;
	/**
	 * Nonzero only while a Z batch is open; it holds the count announced by the Z line.
	 */
	int expectedCount = 0;
	/**
	 * Counts down once per batch line. T, A, Z, J and K lines are not counted.
	 */
	int receivedCount = 0;
	private Timer reconnectTimer = null;
	/**
	 * Keeps each code's entries in arrival order. HashMap gives no fixed order across codes when
	 * they are flushed.
	 */
	private HashMap<Character, LinkedList<String>> pendingMessages = new HashMap<Character, LinkedList<String>>();

	public ProtocolReaderThread(EncryptedProtocol connection) {
		ProtocolReaderThread.connection = connection;
		this.stopped = false;
	}

	@Override
	public void run() {
		while (!stopped) {
			try {
				String message = null;
				// A null line means the stream ended. The loop then exits into the reconnect path
				// below.
				if ((message = connection.readLine()) != null) {
					if (!stopped) {
						processMessage(message);
					} else {
						break;
					}
				} else {
					break;
				}
			} catch (Exception e) {
				// An exception from reading or handling one line is printed, and the loop moves on
				// to the next read.
				e.printStackTrace();
			}
		}

		// Stays false only when the stream ended by itself. A stop through setStopped has already
		// closed the connection and skips the reconnect.
		if (stopped == false) {
			connection.close();
			MessageSender.clearLoginState();
			// An existing timer is reused. ReconnectTask cancels and clears it after it runs.
			if (reconnectTimer == null)
				this.reconnectTimer = new Timer("reconnectTimerInThreadSocket");
			reconnectTimer.schedule(new ReconnectTask(), SessionManager.getReconnectDuration());
		}
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;

		if (stopped == true)
			connection.close();
	}

	public void processMessage(String msg) {
		if (msg != null) {
			MessageSender.setKeepAliveTime();

			DebugLog.verbose("m_protocol", "[C<-M]" + msg);
			DebugLog.logToFile("protcol Received", "[C<-M]" + msg);

			// The split limit of 2 keeps any further colons in the data. For example, "M:a:b"
			// gives code 'M' and data "a:b".
			String[] data = msg.split(":", 2);
			char protocolCode = data[0].charAt(0);
			String protocolData = null;
			try {
				// A line without a colon has no data part. The exception is printed and the line
				// is not dispatched, but it still counts toward an open batch.
				protocolData = data[1];
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(protocolData)) {

				if (expectedCount == 0) {
					// for non-batched commands
					dispatchCommand(protocolCode, protocolData);
				} else {
					// for batched commands, create job later
					if (isBatchedCommand(protocolCode)) {
						if (pendingMessages.containsKey(protocolCode)) {
							pendingMessages.get(protocolCode).add(protocolData);
						} else {
							LinkedList<String> protocolDataList = new LinkedList<String>();
							protocolDataList.add(protocolData);
							pendingMessages.put(protocolCode, protocolDataList);
						}
					} else {
						dispatchCommand(protocolCode, protocolData);
					}
				}
			}

			if (expectedCount != 0) {				
				// Example: after "Z:3", three counted lines such as F, Q and M take receivedCount
				// from 3 to 0. The Z line itself, acks, and J or K lines leave it unchanged.
				if (protocolCode != 'T' && protocolCode != 'A' && protocolCode != 'Z' && protocolCode != 'J' && protocolCode != 'K') {
					receivedCount--;
				}

				if (receivedCount == 0) {

					// The sync check goes out before the held entries are flushed. If it cannot be
					// sent, a reconnect is requested, but the flush and reset still run.
					if (!sendSyncCheck()) {
						MessageSender.reconnect();
					}

					// Flush pending messages and reset the counts for next batch
					flushPending();
					pendingMessages.clear();
					expectedCount = 0;
					receivedCount = 0;
				}
			}
			
		}
	}

	/**
	 * Only F and Q are held back during a batch. Every other code is dispatched at once.
	 */
	private boolean isBatchedCommand(char protocolCode) {
		return protocolCode == 'F' || protocolCode == 'Q';
	}

	private void flushPending() {
		if (!pendingMessages.isEmpty()) {
			for (Character command : pendingMessages.keySet()) {
				LinkedList<String> data = pendingMessages.get(command);

				// Held F and Q lists go to the bulk ChatJobQueue methods, not the single-item ones
				// used outside a batch. The default branch dispatches held items one at a time.
				switch (command) {
					case 'F':
						ChatJobQueue.deleteFriends(data);
						break;
					case 'Q':
						ChatJobQueue.addFriends(data);
						break;
					default : {
						for (String item : data) {
							dispatchCommand(command, item);
						}
						break;
					}
				}
			}
		}
	}

	private void dispatchCommand(char protocolCode, String protocolData) {
		switch (protocolCode) {
		case 'M':
			ChatJobQueue.handleMessage(protocolData);
			break;
		case 'Y':
			ChatJobQueue.handleYes(protocolData);
			break;
		case 'y':
			ChatJobQueue.handleY(protocolData);
			break;
		case '0':
			ChatJobQueue.dispatchData(protocolData);
			break;
		case 'D':
			ChatJobQueue.handleDelete(protocolData);
			break;
		case 'E':
			ChatJobQueue.syncRoom(protocolData);
			break;
		case 'L':
			ChatJobQueue.handleLeave(protocolData);
			break;
		case 'K':
			ChatJobQueue.handleKick(protocolData);
			break;
		case 'I':
			ChatJobQueue.handleInvite(protocolData);
			break;
		case 'S':
			ChatJobQueue.dispatchData(protocolData);
			break;
		case 'F':
			ChatJobQueue.deleteFriend(protocolData);
			break;
		case 'G':
			ChatJobQueue.subscribe(protocolData);
			break;
		case 'H':
			ChatJobQueue.handleHidden(protocolData);
			break;
		case 'b':
			ChatJobQueue.dispatchData(protocolData);
			break;
		case 'N':
			ChatJobQueue.handleNew(protocolData);
			break;
		case 'J':
			ChatJobQueue.handleJoin(protocolData);
			break;
		case 'Q':
			ChatJobQueue.addFriend(protocolData);
			break;
		case '6':
			ChatJobQueue.dispatchData(protocolData);
			break;
		case '!':
			ChatJobQueue.dispatchCommand(protocolData);
			break;
		case 'e':
			ChatJobQueue.handleEvent(protocolData);
			break;
		case 'p':
			ChatJobQueue.handlePresence(protocolData);
			break;
		case 's':
			ChatJobQueue.handleSocial(protocolData);
			break;
		case '*':
			// The '*' payload is split once more, so "L:rest" hands rest to
			// MessageSender.onReceiveProtocol. A payload without a colon throws here, and the read
			// loop catches it.
			String[] protocolDetail = protocolData.split(":", 2);
			if (protocolDetail[0].equals("L")) {
				MessageSender.onReceiveProtocol(protocolDetail[1]);
			} else if (protocolDetail[0].equals("N")) {
				ChatJobQueue.handleNotifyNew(protocolDetail[1]);
			} else if (protocolDetail[0].endsWith("U")) {
				ChatJobQueue.unregisterData(protocolDetail[1]);
			}
			break;
		case 'g':
			ChatJobQueue.handleGroupInfo(protocolData);
			break;
		case 'i':
			ChatJobQueue.checkVersion(protocolData);
			break;
		case 'm':
			ChatJobQueue.dispatchData(protocolData);
			break;
		case 'B':
			ChatJobQueue.handleBlock(protocolData);
			break;
		case '1':
			ChatJobQueue.dispatchData(protocolData);
			break;
		case 'h':
			ChatJobQueue.handleHistory(protocolData);
			break;
		case 'n':
			SocialTaskQueue.handleAlarm(protocolData);
			break;
		case '2':
			ChatJobQueue.dispatchData(protocolData);
			break;
		case '3':
			ChatJobQueue.dispatchData(protocolData);
			break;
		case 'Z':
			/* Batched */
			pendingMessages.clear();
			expectedCount = Integer.parseInt(protocolData);
			receivedCount = expectedCount;
			break;
		case 'A':
			MessageSender.handleAck(protocolData);
			// Ack payloads longer than one character are also parsed as a bang command.
			if (protocolData.length() > 1) {
				dispatchBangCommand(protocolData);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when the login line was handed to the connection successfully.
	 */
	public static boolean sendLogin(String usn, String password) {
		boolean result = false;
		// Login command: USN and authId in plain text, followed by the encrypted version:deviceId:authHash
		String sendMessage = String.format("*:L:USN:%s:%s:", usn, SessionManager.authId);
		String param = String.format("%s:%s:%s", Common.getVersionCode(), SessionManager.getDeviceId(), SessionManager.authHash);

		if (Common.isDebuggable()) {
			DebugLog.error("Login", "COMMAND.authCheckSum :: " + SessionManager.authHash);
			DebugLog.error("Login", "COMMAND.authKey :: " + SessionManager.userId);
			DebugLog.error("Login", "COMMAND.getAuthValue :: " + SessionManager.getAuthSecret());
		}

		byte[] encryptedData = connection.encrypt(param);
		sendMessage += CommonUtils.bytesToHex(encryptedData);
		if (connection != null && connection.sendLine(sendMessage)) {
			result = true;
		}

		return result;
	}
	
	/**
	 * Sends the batch-end acknowledgement. Returns false when there is no connection or sending
	 * fails.
	 */
	private boolean sendSyncCheck() {
		boolean result = false;

		if (connection != null && connection.sendLine("A:Z")) {
			result = true;
		}

		return result;
	}

	public static void dispatchBangCommand(String protocolData) {
		// Payloads shorter than 5 characters are ignored. For example, "!:Cxyz" gives code '!',
		// command 'C' and packet "Cxyz". The 'a' command passes the whole payload on instead of
		// the packet.
		if (protocolData == null || protocolData.length() < 5)
			return;

		char protocolCode = protocolData.charAt(0);
		char command = protocolData.charAt(2);		

		String packet = protocolData.substring(2);
		
		if (protocolCode == '!') {
			switch (command) {
				case 'C', 'D' -> RegionManager.getInstance().processProtocol(packet);
				case 'a' -> ChatJobQueue.handleBangA(protocolData);
				default -> { }
			}
		}
	}

	/**
	 * Runs once on the reconnect timer's thread and asks for a non-forced reconnect. It then
	 * cancels and clears the timer, so the next disconnect creates a new one.
	 */
	class ReconnectTask extends TimerTask {

		@Override
		public void run() {
			DebugLog.logToFile("reconnect request", "forced:" + false);
			DebugLog.error("_taskReconnect", "reconnect forced:" + false);
			ReconnectManager.getInstance().reconnect(false);
			if (reconnectTimer != null) {
				reconnectTimer.cancel();
				reconnectTimer = null;
			}
		}
	}
}
