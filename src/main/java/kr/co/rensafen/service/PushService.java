/*
 * Background service holding a second socket to the server, whose only reaction to server lines is
 * telling the client to reconnect. ConnectThread connects, identifies with the user's USN and
 * reads lines. It relays a "Y" to the client as MSG_RECONNECT through the Messenger received with
 * MSG_REGISTER_CLIENT. KeepConnectTask shares mSocket, isConnected, lastSendTime and lastPingTime
 * with the thread to ping and time out the socket. The thread and timer start only when
 * Build.VERSION.SDK_INT is below 8, from onCreate or from MSG_FORCED.
 */
package kr.co.rensafen.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.socket.FileTransferConnection;
import kr.co.rensafen.ui.DataContainer;

public class PushService extends Service {

	// client에서 message를 수신하면 처리한다.
	Messenger mClient = null;
	final Messenger mMessenger = new Messenger(new ServiceHandler(this));

	FileTransferConnection mSocket = null;
	/**
	 * Nonzero while a sent line awaits any response and 0 otherwise; KeepConnectTask closes the
	 * socket when it stays nonzero for over 60 seconds.
	 */
	long lastSendTime = 0;
	long lastPingTime = 0;
	boolean isConnected = false;
	
	Timer _timer;
	TimerTask _taskKeepConnect = new KeepConnectTask(this);

	Timer timer;
	ConnectThread thread = null;

	void sendReconnect() {
		if (mClient != null) {
			Message msg = Message.obtain(null, ServiceManager.MSG_RECONNECT);
			try {
				mClient.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
				// After a failed send the client is dropped, so reconnect notices stop until a new
				// MSG_REGISTER_CLIENT arrives.
				mClient = null;
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		final int VERSION = Build.VERSION.SDK_INT;
		if (VERSION < 8) {
			DebugLog.error("PushService", "onCreate version:" + VERSION);
			DebugLog.logToFile("PushService", "onCreate version:" + VERSION);
			thread = new ConnectThread(SessionManager.getServerHost(), SessionManager.getServerPort());
			thread.start();
			// First check after 59 seconds, then every 60. A TimerTask can be scheduled only once;
			// _taskKeepConnect is shared with MSG_FORCED, whose thread == null test keeps it from
			// a second schedule.
			new Timer("keepConnectTimer").schedule(_taskKeepConnect, 59000, 60000);
		}
	}

	@Override
	public void onDestroy() {
		if (mSocket != null) {
			mSocket.close();
		}
		if (thread != null) {
			thread.setStopRequested(true);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	/*
	 * client로부터 이벤트를 수신한다.
	 */
	static class ServiceHandler extends Handler {
		private final WeakReference<PushService> serviceRef;

		public ServiceHandler(PushService service) {
			serviceRef = new WeakReference<PushService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			PushService service = serviceRef.get();
			final int VERSION = Build.VERSION.SDK_INT;
			if (VERSION < 8 && service != null) {
				dispatch(service, msg);
			}
		}

		private void dispatch(PushService service, Message msg) {
			switch (msg.what) {
			case ServiceManager.MSG_RECONNECT_SUCC:
				if (service.mSocket != null) {
					// Acknowledges the client's successful reconnect with "A"; if that send fails
					// the socket is closed.
					if (!service.mSocket.sendLine("A")) {
						service.mSocket.close();
					}
				}
				break;
			case ServiceManager.MSG_REGISTER_CLIENT:
				service.mClient = msg.replyTo;
				break;
			case ServiceManager.MSG_FORCED:
				if (service.thread == null) {
					service.thread = service.new ConnectThread(SessionManager.getServerHost(), SessionManager.getServerPort());
					service.thread.start();
					new Timer("keepConnectTimer").schedule(service._taskKeepConnect, 59000, 60000);
				}
				break;
			default:
				break;
			}
		}
	}

	class ConnectThread extends Thread {
		String host;
		int port;

		boolean stopRequested = false;

		public ConnectThread(String host, int port) {
			super();
			this.setName("pushService" + "-" + this.getId());
			this.host = host;
			// The socket uses the next port up: server port 5000 gives 5001.
			this.port = port + 1;
		}

		public void setStopRequested(boolean stopRequested) {
			this.stopRequested = stopRequested;
		}

		@Override
		public void run() {
			super.run();

			String line;
			while (!stopRequested) {

				if (!isConnected) {

					try {
						String forwarder = SessionManager.getForwardingHost();
						int forward_port = SessionManager.getForwardingPort();
						mSocket = new FileTransferConnection(host, port, forwarder, forward_port, false);

					} catch (Exception e) {
						try {
							// A failed connect waits 29 minutes before the next attempt.
							Thread.sleep(29 * 60000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						continue;
					}
					lastSendTime = System.currentTimeMillis();

					if (mSocket == null || DataContainer.getMyInfo() == null || !mSocket.sendLine("U:" + DataContainer.getMyInfo().getUsn())) {
						lastSendTime = 0;
						mSocket.close();
						mSocket = null;
						isConnected = false;
						continue;
					}
					isConnected = true;
				}

				line = mSocket.readLine();
				// null means the stream ended; clearing the state makes the next loop pass
				// reconnect.
				if (line == null) {
					lastSendTime = 0;
					mSocket.close();
					mSocket = null;
					isConnected = false;
					continue;
				}
				handleResponse(line);

			}
		}

		void handleResponse(String message) {
			// Any incoming line clears the pending-send mark, so KeepConnectTask will not time
			// out; only "Y" triggers a reconnect notice.
			lastSendTime = 0;
			if (message.equals("Y")) { //reconnect;
				sendReconnect();
			}
		}
	}
	
}
