/*
 * Handles the incoming broadcast that VoipCallService sends when a successful signal event reports
 * STATE_SIGNALING_INVITE_ANSWERING. It asks the SoraEngineDriver instance to show the
 * incoming-call UI, and any other action is ignored.
 */
package kr.co.cymetor.sora.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.library.voip.SoraEngineDriver;

public class VoipCallReceiver extends BroadcastReceiver {
	private static final String TAG = "VoipCallReceiver";
	
    public static final String ACTION_INCOMING = "kr.co.cymetor.sora.action.Incoming";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		// The action is compared case-insensitively, and a null action simply fails the match.
		if(ACTION_INCOMING.equalsIgnoreCase(action)) {
			handleIncoming(context);
		}
	}

	private void handleIncoming(Context context) {
		// Incoming
		Log.e("KMVOIP", "착신측에서 Invite 받을 때.. tictoc 에서는 Accept() 하면 된다.");
		DebugLog.error(SoraEngineDriver.DEBUG_TAG, "handleIncoming Start");
		SoraEngineDriver.getInstance().onIncomingCallUi();
		DebugLog.error(SoraEngineDriver.DEBUG_TAG, "handleIncoming END");
	}

}
