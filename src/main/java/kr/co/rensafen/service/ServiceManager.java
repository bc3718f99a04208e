/*
 * Client-side handle to PushService. Initialize starts and binds it through ServiceLink, and
 * notifyForced and notifyConnected send it messages through mService. ClientHandler receives
 * MSG_RECONNECT and asks ReconnectManager for a forced reconnect. The class also offers lookups
 * and saves on SessionManager's connection for contacts and rooms.
 */
package kr.co.rensafen.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ReconnectManager;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataRoom;

public class ServiceManager {
	Messenger mService = null;
	final Messenger mMessenger = new Messenger(new ClientHandler());
	private ServiceConnection mConnection = new ServiceLink(this);

	// 메시지 타입
	public static final int MSG_RECONNECT_SUCC = 0;
	/**
	 * Message codes shared with PushService's handler; both sides switch on these values.
	 */
	public static final int MSG_RECONNECT = 1;
	public static final int MSG_REGISTER_CLIENT = 2;
	public static final int MSG_FORCED = 3;
	/**
	 * Set while a MSG_FORCED is owed to the service; it stays true when no link exists or the send
	 * fails, and ServiceLink resends on the next connect.
	 */
	static boolean forced = false;

	/*
	 * Push Serviec에 binding 하고 접속 수행
	 */
	/*
	 * The data that the service side answers for: contacts and rooms of the connection.
	 */
	public DataContact getContact(String usn) {
		return SessionManager.getConnection().getContact(usn);
	}

	public DataRoom getRoom(String roomId) {
		return SessionManager.getConnection().findRoom(roomId);
	}

	/** Stores the room's favourite flag. */
	public void updateFavorite(DataRoom room) {
		SessionManager.getConnection().saveRoom(room);
	}

	public void Initialize() {
		try {
			Context c = SessionManager.getContext();
			c.startService(new Intent(c, PushService.class));
			// Flags 0 means binding does not create the service, so the startService call above is
			// what brings it up.
			c.bindService(new Intent(c, PushService.class), mConnection,
					0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Push Serviec 정지
	 */
	public void StopService() {
		try {
			Context c = SessionManager.getContext();
			// Nothing is stopped or unbound while mService is null.
			if (mService != null) {
				c.stopService(new Intent(c, PushService.class));
				c.unbindService(mConnection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void notifyForced() {
		forced = true;
		Message msg = Message.obtain(null, ServiceManager.MSG_FORCED);
		if (mService != null) {
			try {
				mService.send(msg);
				forced = false;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void notifyConnected() {
		Message msg = Message.obtain(null, ServiceManager.MSG_RECONNECT_SUCC);
		if (mService != null) {
			try {
				mService.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	static class ClientHandler extends Handler {
		public ClientHandler() {
			// Bound to the main looper, so reconnect requests from the service are handled on the
			// UI thread.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_RECONNECT:

				// 재접속 할 마음의 준비를 한다.
				boolean forced = true;
				DebugLog.logToFile("reconnect request", "forced:" + forced
						+ " ServiceManager.handleMessage()");

                DebugLog.error("IncomingHandler", "reconnect forced:" + forced);
				ReconnectManager.getInstance().reconnect(forced);

				break;

			default:
                break;
			}
		}
	}
}
