/*
 * Sends the reply-list invalidate broadcast carrying both social ids, then passes 2 and the second
 * id to ReadMarkCache.markRead.
 */
package kr.co.rensafen.ui;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.ui.data.ReadMarkCache;

class SocialIdPairBroadcastTask extends BaseNamedItem {
	int socialId;
	int socialId2;

	public SocialIdPairBroadcastTask(int id1, int id2) {
		socialId = id1;
		socialId2 = id2;
	}

	@Override
	public boolean isEnabled() {
		// Both ids must be positive. If either is zero or negative, neither the broadcast nor the
		// read mark happens.
		if (socialId > 0 && socialId2 > 0) {
			Intent intent = new Intent(EventNames.socialReplyListInvalidate);
			intent.putExtra("social_id", socialId);
			intent.putExtra("social_id2", socialId2);
			SessionManager.getContext().sendBroadcast(intent);
			ReadMarkCache.markRead(2, socialId2);
		}
		return false;
	}
}
