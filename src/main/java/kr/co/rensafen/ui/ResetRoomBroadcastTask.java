/*
 * Clears MessageDispatcher's busy flag, then broadcasts item code 200 on the main UI control
 * action; the flag is already reset when the broadcast goes out.
 */
package kr.co.rensafen.ui;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class ResetRoomBroadcastTask extends BaseNamedItem {
	public ResetRoomBroadcastTask() {
		super();
	}

	@Override
	public boolean isEnabled() {
		MessageDispatcher.busy = false;
		SessionManager.getContext().sendBroadcast(new Intent(EventNames.mainUiControl).putExtra("extra.b.item", 200));
		return false;
	}
}
