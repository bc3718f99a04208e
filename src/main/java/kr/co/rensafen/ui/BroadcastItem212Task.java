/*
 * Each call to isEnabled broadcasts item code 212, using the social UI control action rather than
 * the main one.
 */
package kr.co.rensafen.ui;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class BroadcastItem212Task extends BaseNamedItem {
	@Override
	public boolean isEnabled() {
		Intent intent = new Intent(EventNames.socialUiControl);
		intent.putExtra("extra.b.item", 212);
		SessionManager.getContext().sendBroadcast(intent);
		return false;
	}
}
