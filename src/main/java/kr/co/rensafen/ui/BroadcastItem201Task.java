/*
 * Each call to isEnabled broadcasts item code 201 on the main UI control action, the same code
 * RoomUpdateTask sends when pushMode is not 0.
 */
package kr.co.rensafen.ui;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class BroadcastItem201Task extends BaseNamedItem {
	public BroadcastItem201Task() {
		super();
	}

	@Override
	public boolean isEnabled() {
		Intent intent = new Intent(EventNames.mainUiControl);
		intent.putExtra("extra.b.item", 201);
		SessionManager.getContext().sendBroadcast(intent);
		return false;
	}
}
