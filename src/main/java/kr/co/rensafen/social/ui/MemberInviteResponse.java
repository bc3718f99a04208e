package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.DataContainer;

/**
 * Answer of the kick confirmation: the positive button (1) removes the member from the club.
 */
class MemberInviteResponse implements ResultCallback {
	final SocialMemberActivity activity;
	private final String targetUsn;

	MemberInviteResponse(SocialMemberActivity activity, String targetUsn) {
		this.activity = activity;
		this.targetUsn = targetUsn;
	}

	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		if (resultCode == 1) {
			activity.requester.inviteUsers(activity.socialId, DataContainer.getMyUsn(), targetUsn);
		}
	}
}
