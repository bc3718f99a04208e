/*
 * Turns messages with what 1 into showDialog calls on MessengerMain, using arg1 as the dialog id
 * and the String obj as the bundle's msg; other codes are ignored.
 */
package kr.co.rensafen.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class MessengerMainHandler extends Handler {
	final MessengerMain activity;

	MessengerMainHandler(MessengerMain activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Bundle bundle = new Bundle();
			bundle.putString("msg", (String)msg.obj);
			activity.showDialog(msg.arg1, bundle);
			break;
		default:
			break;
		}
	}
}
