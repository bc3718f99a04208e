package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

/**
 * The club list is loaded: the invitations are now compared with it.
 */
class MultiInviteRefreshResponse implements ResultCallback {
	final SocialMultiInviteActivity activity;

	MultiInviteRefreshResponse(SocialMultiInviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, Object result, Object extra) {
		activity.confirmInvite();
	}
}
