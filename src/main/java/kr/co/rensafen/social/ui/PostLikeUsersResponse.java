/*
 * Turns the liker list into DataSocialUser rows that carry only the usn, and also appends each
 * liker to the activity's likeUsers. Message 2141 is sent even when data is null, carrying an
 * empty list.
 */
package kr.co.rensafen.social.ui;

import java.util.ArrayList;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.DataSocialPostLikeUser;
import kr.co.rensafen.social.ui.data.DataSocialUser;

/**
 * Users who liked the post (usage 3): each becomes a member row, shown through message 2141.
 */
class PostLikeUsersResponse implements ResultCallback {
	final SocialMemberActivity activity;

	PostLikeUsersResponse(SocialMemberActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		ArrayList<DataSocialUser> users = new ArrayList<DataSocialUser>();
		if (data != null) {
			for (DataSocialPostLikeUser liker : (ArrayList<DataSocialPostLikeUser>) data) {
				// Appended, not replaced, so a second result adds to the likers already held.
				activity.likeUsers.add(liker);
				DataSocialUser user = new DataSocialUser();
				user.usn = liker.getUsn();
				users.add(user);
			}
		}
		SocialMemberActivity.handler.obtainMessage(2141, users).sendToTarget();
	}
}
