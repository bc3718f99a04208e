/*
 * Handles messages for the VAS activity on the thread that owns the handler. Message code 100
 * sends a main-UI-control broadcast through the session context with an item extra of 171. Every
 * other code is ignored.
 */
package kr.co.rensafen.hug.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;

class HugVasHandler extends Handler {
	final HugVasActivity activity;

	HugVasHandler(HugVasActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		case 100:
			Intent intent = new Intent(EventNames.mainUiControl);
			intent.putExtra("extra.b.item", 171);
			SessionManager.getContext().sendBroadcast(intent);
			break;
		}
	}
}
