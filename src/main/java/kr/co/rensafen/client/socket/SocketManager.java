/*
 * Keeps one socket connection to a host and port. getProtocol builds the single instance on first
 * use, and its constructor opens an EncryptedProtocol through the session's forwarding host,
 * starts a ProtocolReaderThread on it and sends a relogin. reconnect replaces the protocol and
 * reader thread in place. When the protocol cannot be built, it schedules a ReconnectTask that
 * retries through ReconnectManager after the session's reconnect duration. setIpPort and close act
 * on the existing instance, so getProtocol must have run first, and after close the next
 * getProtocol builds a new one. All static entry points synchronize on the class.
 */
package kr.co.rensafen.client.socket;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.RensaFenApplication;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.client.controller.ProtocolReaderThread;
import kr.co.rensafen.client.controller.ReconnectManager;

public class SocketManager {

	/**
	 * Holds at most one pending retry, because each new schedule cancels the previous timer first.
	 */
	private static Timer reconnectTimer = null;
	private static SocketManager instance = null;
	
	private String host;
	private int port;
	
	private EncryptedProtocol protocol = null;
	private ProtocolReaderThread socketThread = null;
	
	private SocketManager(String host, int port) {
		this.host = host;
		this.port = port;
		
		try {
			String tunnelHost;
			int tunnelPort;

			tunnelHost = SessionManager.getForwardingHost();
			tunnelPort = SessionManager.getForwardingPort();

			// Protocols start unencrypted but already hold the key, so encryption can later be
			// switched on without another setKey.
			protocol = new EncryptedProtocol(host, port, tunnelHost, tunnelPort, true);
			protocol.encrypted = false;
			protocol.setKey(SessionManager.getAuthSecret());
			
			if (instance != null) {
				instance.protocol = protocol;
			}

			// The new protocol is registered as the session connection's listener before its
			// reader thread starts.
			SessionManager.getConnection().setListener(protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If building the protocol threw, no reader starts and getProtocol returns null.
		if (protocol != null) {			
			socketThread = new ProtocolReaderThread(protocol);
			socketThread.setName("ThreadSocket-" + socketThread.getId());
			socketThread.start();
			
			MessageSender.relogin();
		}
	}
	
	/**
	 * 
	 * @param forced   true:소켓이 정상적이든 아니든 강제로 연결을 끊고 재연결한다.
	 *                false:소켓이 비정상일때만 재연결한다.
	 */
	synchronized public static void reconnect(boolean forced) {

		if (instance == null) {
			return;
		}
		
		ProtocolReaderThread socketThread = instance.socketThread;
		
		// A non-forced reconnect does nothing while the current reader thread is still alive.
		if (forced == false) {
			if (socketThread != null) {
				if (socketThread.isAlive()) {
					return;
				}
			}
		}
		
		// The old reader is told to stop before the expiry check, so an expired account ends up
		// with no running reader.
		if (socketThread != null) {
			socketThread.setStopped(true);
		}

		if (RensaFenApplication.isAccountExpired) {
			return;
		}
		
		EncryptedProtocol protocol = null;
		
		try {
			String tunnelHost;
			int tunnelPort;

			tunnelHost = SessionManager.getForwardingHost();
			tunnelPort = SessionManager.getForwardingPort();
			
			protocol = new EncryptedProtocol(instance.host, instance.port, tunnelHost, tunnelPort, true);
			protocol.encrypted = false;
			protocol.setKey(SessionManager.getAuthSecret());
			
			SessionManager.getConnection().setListener(protocol);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Building failed: any earlier timer is cancelled and a single delayed retry is scheduled.
		if (protocol == null) {
			DebugLog.error("ThreadSocket", "reconnect.............. socket is null !!!!!!!!!!!!");
			
			if (reconnectTimer != null) {
				try {
					reconnectTimer.cancel();
				} catch (Exception e) {
					//ignore.
				}
				
				reconnectTimer = null;
			}
			
			reconnectTimer = new Timer("reconnectTimerInThreadSocketProtocol");
			reconnectTimer.schedule(new ReconnectTask(), SessionManager.getReconnectDuration());
		} else {		
			socketThread = new ProtocolReaderThread(protocol);
			socketThread.setName("ThreadSocket-" + socketThread.getId());

			// The instance fields change before the thread starts and relogin is sent, so from
			// here on getProtocol returns the new protocol.
			instance.socketThread = socketThread;
			instance.protocol = protocol;

			socketThread.start();

			MessageSender.relogin();
		}
	}
	
	synchronized public static void setIpPort(String host, int port) {
		// Reads instance without a null check, so the instance must already exist; stopping the
		// reader here lets the forced reconnect that follows replace it.
		ProtocolReaderThread socketThread = instance.socketThread;
		
		if (socketThread != null) {
			socketThread.setStopped(true);
		}

		instance.host = host;
		instance.port = port;

		DebugLog.logToFile("reconnect request", "forced:true ThreadSocketProtocol.setIpPort()");
		DebugLog.error("setIpPort", "reconnect forced:true");
		ReconnectManager.getInstance().reconnect(true);
	}
	
	synchronized public static EncryptedProtocol getProtocol(String host, int port) {
		if (instance == null) {
			instance = new SocketManager(host, port);
		}
		
		return instance.protocol;
	}
	
	synchronized public static void close() {
		// Needs an existing instance; the instance is cleared in finally even when closing the
		// protocol throws.
		ProtocolReaderThread socketThread = instance.socketThread;
		
		if (socketThread != null) {
			try {
				socketThread.setStopped(true);
				socketThread.interrupt();
			} catch (Exception e) {
			}
		}

		try {
			EncryptedProtocol protocol = instance.protocol;
			
			if (protocol != null) {
				protocol.close();
			}
		} catch (Exception e) {
		} finally {
			instance.protocol = null;
			instance = null;
		}
	}
	
	public static class ReconnectTask extends TimerTask {

		@Override
		public void run() {
			// Increments the session's reconnect duration before retrying, then drops its own
			// timer so that a later failure can schedule a new one.
			SessionManager.incReconnectDuration();

			DebugLog.logToFile("reconnect request", "forced:false");
			DebugLog.error("_taskReconnect", "reconnect forced:false");
			ReconnectManager.getInstance().reconnect(false);

			if (reconnectTimer != null) {
				try {
					reconnectTimer.cancel();
				} catch (Exception e) {
				}

				reconnectTimer = null;
			}
		}

	}
}
