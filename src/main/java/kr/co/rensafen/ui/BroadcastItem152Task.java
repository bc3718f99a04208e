/*
 * Each call to isEnabled builds an intent for the main UI control action, tags it with item code
 * 152 and sends it through the session context.
 */
package kr.co.rensafen.ui;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class BroadcastItem152Task extends BaseNamedItem {
	public BroadcastItem152Task() {
		super();
	}

	@Override
	public boolean isEnabled() {
		Intent intent = new Intent(EventNames.mainUiControl);
		intent.putExtra("extra.b.item", 152);
		SessionManager.getContext().sendBroadcast(intent);
		return false;
	}
}
