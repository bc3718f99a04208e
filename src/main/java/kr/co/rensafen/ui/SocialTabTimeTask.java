/*
 * Sends two main UI control broadcasts. Item 501 carries whether the social tab has unread news
 * newer than the stored time, plus "extra.value.2" set to true. Item 502 follows with no extras.
 */
package kr.co.rensafen.ui;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class SocialTabTimeTask extends BaseNamedItem {
	long time = 0;

	public SocialTabTimeTask(long time) {
		this.time = time;
	}

	@Override
	public boolean isEnabled() {
		PrefManager pref = PrefManager.getInstance();
		int t = pref.getInt2(SessionManager.getContext(), "pref.social.tab.l.time", 0);

		Intent intent = new Intent(EventNames.mainUiControl);
		intent.putExtra("extra.b.item", 501);

		// This is true only when the time is newer and something is unread. For example, with a
		// stored value of 100 and time 150 plus an unread room, it sends true and stores 150;
		// repeating with 150 sends false.
		if (time > t && (SocialDataStore.hasUnreadRooms() || SocialDataStore.hasUnreadAlarm())) {
			intent.putExtra("extra.value.1", true);
			// The narrowing cast keeps only the low 32 bits, so a time outside int range is stored
			// as a different number.
			PrefManager.getInstance().putInt(SessionManager.getContext(), "pref.social.tab.l.time", (int) time);
		} else {
			intent.putExtra("extra.value.1", false);
		}

		intent.putExtra("extra.value.2", true);
		SessionManager.getContext().sendBroadcast(intent);

		intent = new Intent(EventNames.mainUiControl);
		intent.putExtra("extra.b.item", 502);
		SessionManager.getContext().sendBroadcast(intent);
		return false;
	}
}
