/*
 * Each call to isEnabled sends a broadcast on the main UI control action with item code 101 under
 * "extra.b.item", then returns false.
 */
package kr.co.rensafen.ui;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class BroadcastItem101Task extends BaseNamedItem {
	public BroadcastItem101Task() {
		super();
	}

	@Override
	public boolean isEnabled() {
		SessionManager.getContext().sendBroadcast(new Intent(EventNames.mainUiControl).putExtra("extra.b.item", 101));
		return false;
	}
}
