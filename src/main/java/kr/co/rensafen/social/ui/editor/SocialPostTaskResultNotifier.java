/*
 * While taskActive is set, sends the state as arg1 of message 4 to the activity handler; once the
 * task ends, results are dropped.
 */
package kr.co.rensafen.social.ui.editor;

import android.os.Message;

import kr.co.rensafen.social.controller.ResultCallback;

class SocialPostTaskResultNotifier implements ResultCallback {
	final SocialPostActivity activity;
	SocialPostTaskResultNotifier(SocialPostActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onResult(int state, Object resultObject, Object param) {
		if(activity.taskActive) {
			Message msg = activity.handler.obtainMessage(4, state, 0);
			activity.handler.sendMessage(msg);
		}
	}
}
