/*
 * Broadcasts item code 150 on the main UI control action, with the string given at construction as
 * "extra.value.1"; a null string is put into the intent unchanged.
 */
package kr.co.rensafen.ui;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class BroadcastStringTask extends BaseNamedItem {
	String value;

	public BroadcastStringTask(String value) {
		this.value = value;
	}

	@Override
	public boolean isEnabled() {
		Intent intent = new Intent(EventNames.mainUiControl);
		intent.putExtra("extra.b.item", 150);
		intent.putExtra("extra.value.1", value);

		SessionManager.getContext().sendBroadcast(intent);
		return false;
	}
}
