/*
 * Each call to isEnabled broadcasts item code 220 on the picker UI control action through the
 * session context, then returns false.
 */
package kr.co.rensafen.ui;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class BroadcastItem220Task extends BaseNamedItem {
	public BroadcastItem220Task() {
		super();
	}

	@Override
	public boolean isEnabled() {
		Intent intent = new Intent(EventNames.uiControlPicker);
		intent.putExtra("extra.b.item", 220);
		SessionManager.getContext().sendBroadcast(intent);
		return false;
	}
}
