/*
 * Task whose isEnabled sends the social post-list refresh broadcast as a side effect and then
 * returns false.
 */
package kr.co.rensafen.ui;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

/**
 * Asks the club post lists to refresh.
 */
class PostListRefreshTask extends BaseNamedItem {
	@Override
	public boolean isEnabled() {
		// Uses the session's stored context, so no activity is needed.
		SessionManager.getContext().sendBroadcast(new Intent(EventNames.socialPostListRefresh));
		return false;
	}
}
