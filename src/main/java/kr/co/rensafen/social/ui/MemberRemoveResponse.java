package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Answer of the delegation confirmation: the positive button (1) hands the club to the member.
 */
class MemberRemoveResponse implements ResultCallback {
	final SocialMemberActivity activity;
	private final String targetUsn;

	MemberRemoveResponse(SocialMemberActivity activity, String targetUsn) {
		this.activity = activity;
		this.targetUsn = targetUsn;
	}

	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		if (resultCode == 1) {
			activity.requester.sendInviteRequest(activity.socialId, "", targetUsn);
		}
	}
}
