/*
 * For message 1, passes the Bundle in msg.obj and the activity's callbackHandler to
 * FacebookManager.processResult. Other messages do nothing, and false is always returned.
 */
package kr.co.rensafen.ui.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.rensafen.facebook.FacebookManager;

class FacebookMessageHandler implements Handler.Callback {
	final AccountFaceBookActivity activity;
	

	FacebookMessageHandler(AccountFaceBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The cast runs for every message, so obj must be a Bundle or null whatever the value of
		// what.
		Bundle bundle = (Bundle) msg.obj;
		switch (msg.what) {
		case 1:
			FacebookManager.getInstance().processResult(activity, activity.callbackHandler, bundle);
			break;
		default:
			break;
		}
		return false;
	}
}
