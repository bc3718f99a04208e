/*
 * Handles push-service callbacks. A registration id is passed to the chat job queue and
 * timestamped. Incoming messages are either only logged or trigger a forced reconnect. Errors
 * reinitialize the service manager and clear the stored registration time. The "C2DM.regTime"
 * preference written here is read by RensaFenApplication.onCreate to decide when to register
 * again.
 */
package kr.co.rensafen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.client.controller.ReconnectManager;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.library.voip.VoipLog;

public class GCMIntentService extends GCMBaseIntentService {
	public static String TAG = GCMIntentService.class.getName();

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The id is forwarded and its time stored only when user id and auth hash exist; otherwise
		// it is dropped. The stored time drives the daily re-registration check in
		// RensaFenApplication.
		if (SessionManager.userId != null && SessionManager.authHash != null) {
			ChatJobQueue.registerPushToken(registrationId);
			PrefManager.getInstance().putLong(SessionManager.getContext(),
					"C2DM.regTime", 
					System.currentTimeMillis());

			DebugLog.debug(TAG, "REGISTER: " + registrationId);
		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		DebugLog.debug(TAG, "UNREGISTER: " + regId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		boolean required = false;
		try {
			Bundle bundle = intent.getExtras();
			// The payload comes from the "msg" extra; a missing bundle or missing text throws here
			// and is handled like an unknown message.
			String message = bundle.getString("msg");
			DebugLog.error(TAG, "GCMIntentMessage : " + message);
			DebugLog.logToFile("devtrace", "GCMIntentMessage : " + message);
			// Messages starting with "O:" are only logged; every other message forces a reconnect.
			if (message.startsWith("O:")) {
				VoipLog.write("GCM O");
			} else {
				VoipLog.write("GCM other");
				required = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			required = true;
		}

		if (required) {
			DebugLog.logToFile("reconnect request", "forced:true GCMIntentService.onMessage()");
			DebugLog.error(TAG, "reconnect forced:true");
			// If a keep-alive went out less than 1000 ms ago, a dummy command is queued instead of
			// a full reconnect.
			if(System.currentTimeMillis() - MessageSender.getKeepAliveTime() < 1000){
				DebugLog.logToFile("reconnect request", "received protocol under 1-second!");
				ChatJobQueue.sendDummy("dummy");
			}else {
				ReconnectManager.getInstance().reconnect(true);
			}
		}
		DebugLog.debug(TAG, "MESSAGE: " + intent.toString());
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		DebugLog.debug(TAG, "RECOVERABLE ERROR: " + errorId);
		// Keeps the base class's retry decision.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onError(Context context, String errorId) {
		if (SessionManager.getServiceManager() != null) {
			SessionManager.getServiceManager().Initialize();
			SessionManager.getServiceManager().notifyForced();
		}
		// Writing 0 makes the next RensaFenApplication.onCreate register again, because it treats
		// 0 as never registered.
		PrefManager.getInstance().putLong(SessionManager.getContext(),
				"C2DM.regTime", 0);
		DebugLog.debug(TAG, "ERROR: " + errorId);
	}

}
