package kr.co.rensafen.sticker.app;

import kr.co.rensafen.social.controller.ResultCallback;

class LanguageUpdateCallback implements ResultCallback {

	final LanguageUpdateTask owner;

	LanguageUpdateCallback(LanguageUpdateTask instance) {
		owner = instance;
	}

	/**
	 * Empty body; getStampCategory results are discarded whatever the status.
	 */
	@Override
	public void onResult(int status, Object item, Object param) {

	}
}
