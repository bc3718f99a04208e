/*
 * Sends the post-list invalidate broadcast with an array of social ids, then passes 1 and the same
 * ids to ReadMarkCache.markRead.
 */
package kr.co.rensafen.ui;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.ui.data.ReadMarkCache;

class SocialIdsBroadcastTask extends BaseNamedItem {
	Integer[] ids;

	public SocialIdsBroadcastTask(Integer[] ids) {
		// Cloning keeps later changes to the caller's array out of the task; a null array fails
		// here.
		this.ids = ids.clone();
	}

	@Override
	public boolean isEnabled() {
		if (ids != null) {
			Intent intent = new Intent(EventNames.socialPostListInvalidate);
			intent.putExtra("social_id", ids);
			SessionManager.getContext().sendBroadcast(intent);
			ReadMarkCache.markRead(1, ids);
		}
		return false;
	}
}
