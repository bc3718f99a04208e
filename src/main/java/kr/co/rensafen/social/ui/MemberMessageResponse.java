package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Members who answered an event or poll (usage 0): the parsed MemberInfo is shown through message
 * 2131.
 */
class MemberMessageResponse implements ResultCallback {
	final SocialMemberActivity activity;

	MemberMessageResponse(SocialMemberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		if (data != null) {
			SocialMemberActivity.handler.obtainMessage(2131, data).sendToTarget();
		}
	}
}
