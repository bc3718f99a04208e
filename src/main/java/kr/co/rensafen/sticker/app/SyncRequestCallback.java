package kr.co.rensafen.sticker.app;

import kr.co.rensafen.social.controller.ResultCallback;

class SyncRequestCallback implements ResultCallback {

	final SyncRequestTask owner;

	SyncRequestCallback(SyncRequestTask instance) {
		owner = instance;
	}

	/**
	 * Empty body, so any status from viewSticker goes unseen.
	 */
	@Override
	public void onResult(int status, Object item, Object param) {
	}
}
