package kr.co.rensafen.sticker.app;

import kr.co.rensafen.social.controller.ResultCallback;

class ProfileFetchCallback implements ResultCallback {

	final ProfileFetchTask owner;

	ProfileFetchCallback(ProfileFetchTask instance) {
		owner = instance;
	}

	/**
	 * Empty body, so the status and result of getStampInfo go unused.
	 */
	@Override
	public void onResult(int status, Object item, Object param) {
	}
}
