/*
 * Broadcasts the remove-notification-flags action with the stored social id under "social_id", and
 * sends it again on each check. An id of zero or below sends nothing.
 */
package kr.co.rensafen.ui;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class SocialIdBroadcastTask extends BaseNamedItem {
	private int socialId;

	public SocialIdBroadcastTask(int socialId) {
		this.socialId = socialId;
	}

	@Override
	public boolean isEnabled() {
		if (socialId > 0) {
			Intent intent = new Intent(EventNames.removeNotificationFlags);
			intent.putExtra("social_id", socialId);
			SessionManager.getContext().sendBroadcast(intent);
		}
		return false;
	}
}
