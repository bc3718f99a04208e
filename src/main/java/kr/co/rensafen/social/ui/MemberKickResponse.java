package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Result of removing a member: on success the member's row is removed (message 9917).
 */
class MemberKickResponse implements ResultCallback {
	final SocialMemberActivity.MemberHolder holder;
	private final String targetUsn;

	MemberKickResponse(SocialMemberActivity.MemberHolder holder, String targetUsn) {
		this.holder = holder;
		this.targetUsn = targetUsn;
	}

	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		if (resultCode == 0) {
			holder.handler.obtainMessage(9917, targetUsn).sendToTarget();
		}
	}
}
