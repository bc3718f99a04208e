package kr.co.rensafen.social.ui;

import java.util.ArrayList;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialDataStore;

/**
 * Member list of the club (kick and delegation screens): the store's friend list, filled by the
 * request, is shown through message 2141; a failure shows the empty list.
 */
class MemberDataResponse implements ResultCallback {
	final SocialMemberActivity activity;

	MemberDataResponse(SocialMemberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		ArrayList<kr.co.rensafen.social.ui.data.DataSocialUser> users = new ArrayList<kr.co.rensafen.social.ui.data.DataSocialUser>();
		if (resultCode == 0) {
			users.addAll(SocialDataStore.getFriends());
		}
		SocialMemberActivity.handler.obtainMessage(2141, users).sendToTarget();
	}
}
