/*
 * Hands a refresh request's result code to the invitation screen as a refresh result; it leaves
 * the processing flag as it is.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class SocialInvitationRefreshCallback implements ResultCallback {

	final SocialInvitationActivity activity;

	SocialInvitationRefreshCallback(SocialInvitationActivity component) {
		super();
		activity = component;
	}

	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		activity.onInvitationResult(resultCode, true);
	}

}
