/*
 * Receives the result of the room-user removal that SocialInvitationInviteClickListener starts. It
 * hands the code to the screen as a non-refresh invitation result, then clears the processing
 * flag.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class SocialInvitationInviteCallback implements ResultCallback {

	final SocialInvitationInviteClickListener parent;

	SocialInvitationInviteCallback(
			SocialInvitationInviteClickListener component) {
		super();
		parent = component;
	}

	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		parent.activity.onInvitationResult(resultCode, false);
		parent.activity.processing = false;
	}
}
