/*
 * Receives broadcasts from an external push agent and routes them by exact action string:
 * registration results, unregistration, service status and incoming messages. A successful
 * registration ID is forwarded as a text command through ChatJobQueue. An unregistration is
 * reported the same way and followed at once by a new PushRegistrar.register. Any push message
 * does not deliver content; it only forces a reconnect through ReconnectManager.
 */
package kr.co.rensafen.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ReconnectManager;

public class KTPNSReceiver extends BroadcastReceiver{
    private static final String TAG = KTPNSReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // An action that matches none of the four strings is ignored.
        if(action.equals("com.ktpns.pa.receive.REGISTRATION")) {
            int result = intent.getIntExtra("result", 0);
            String regId = intent.getStringExtra("regId");
            String detail = intent.getStringExtra("detail");
            DebugLog.verbose(TAG, "REGISTRATION: result=" + result + ", regId=" + regId + ", detail=" + detail);
            onRegistered(context, result, regId, detail);

        } else if(action.equals("com.ktpns.pa.receive.UNREGISTERED")) {
            DebugLog.verbose(TAG, "UNREGISTERED");
            onUnregistered(context);

        } else if(action.equals("com.ktpns.pa.receive.SERVICE_STATUS")) {
            int status = intent.getIntExtra("status", 0);
            String detail = intent.getStringExtra("detail");
            DebugLog.verbose(TAG, "SERVICE_STATUS: status=" + status + ", detail=" + detail);
            onServiceStatus(status, detail);

        } else if(action.equals("com.ktpns.pa.receive.MESSAGE")) {
        	String id = intent.getStringExtra("id");
        	DebugLog.verbose(TAG, "MESSAGE: " + intent);
        	// The arrival of a push message is what matters here; its contents are only written to
        	// the verbose log.
        	reconnect(context, id);
        }
    }

    private void reconnect(Context context, String id) {
    	// forced is fixed at true, so every push message asks ReconnectManager for a forced
    	// reconnect after the request is written to both the file log and the error log.
    	boolean forced=true;
    	DebugLog.logToFile("reconnect request", "forced:"+forced+" KTPNSReceiver.onReceiveMessage()");
    	DebugLog.error("onReceiveMessage", "reconnect forced:"+forced);
        ReconnectManager.getInstance().reconnect(forced);
    }

    private void onServiceStatus(int status, String detail) {
	}

	/**
	 * Reports the loss through ChatJobQueue, then sends a new REGISTER request with a fixed CP id
	 * via PushRegistrar.
	 */
	private void onUnregistered(Context context) {
        //unregister 메시지를 받으면
        ChatJobQueue.sendText(String.format("w:u:dum:0"));
        PushRegistrar.register(context, "YOUR_KTPNS_CP_ID");
        
	}

	private void onRegistered(Context context, int result, String regId,
			String detail) {
		// Only result 1 counts as success; any other value, including the default 0 when the extra
		// is missing, sends nothing.
		if(result == 1) {
            //Push Serever에 접속을 성공한 후에 발송하는 응답
            ChatJobQueue.sendText(String.format("w:r:kt_:%s", regId));
        }
	}	
}
