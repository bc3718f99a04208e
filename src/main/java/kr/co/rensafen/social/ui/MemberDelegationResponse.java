package kr.co.rensafen.social.ui;

import android.content.Intent;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Result of handing the club over: the change-master intent built by the task is broadcast, and
 * on success the new owner leaves the delegation list and the screen answers OK (message 9917).
 */
class MemberDelegationResponse implements ResultCallback {
	final SocialMemberActivity.MemberHolder holder;
	private final String targetUsn;

	MemberDelegationResponse(SocialMemberActivity.MemberHolder holder, String targetUsn) {
		this.holder = holder;
		this.targetUsn = targetUsn;
	}

	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		if (data instanceof Intent) {
			SessionManager.getContext().sendBroadcast((Intent) data);
		}
		if (resultCode == 0) {
			holder.handler.obtainMessage(9917, targetUsn).sendToTarget();
		}
	}
}
