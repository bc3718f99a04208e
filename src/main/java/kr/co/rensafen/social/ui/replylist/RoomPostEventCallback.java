/*
 * Callback that sets the activity's replyChanged flag when an event Bundle names this activity's
 * room and post.
 */
package kr.co.rensafen.social.ui.replylist;

import android.os.Bundle;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialDataStore;

/**
 * Marks the list for refresh when an event matches this room and post.
 */
class RoomPostEventCallback implements ResultCallback {
	final SocialReplyListActivity activity;

	RoomPostEventCallback(final SocialReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int type, Object data, Object obj) {
		Bundle bundle = null;
		if (data instanceof Bundle) {
			bundle = (Bundle) data;
		}
		if (bundle != null) {
			// getInt returns 0 for a missing key, so a bundle without ids matches only when roomId
			// and postId are also 0.
			int eventRoomId = bundle.getInt("roomId");
			int eventTopicId = bundle.getInt("postId");

			if ((eventRoomId == activity.roomId) && (eventTopicId == activity.postId)) {
				activity.replyChanged = true;
				// forceDown is set only when the shared text is "time", and neither flag is
				// cleared here.
				if ("time".equals(SocialDataStore.sharedText)) {
					activity.forceDown = true;
				}
			}
		}
	}

}
