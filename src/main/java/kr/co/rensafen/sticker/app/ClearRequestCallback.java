/*
 * Receives the result of the rentalSticker request that ClearRequestTask sends; the onResult body
 * is empty, so every status and item is ignored.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.social.controller.ResultCallback;

class ClearRequestCallback implements ResultCallback {

	final ClearRequestTask owner;

	ClearRequestCallback(ClearRequestTask instance) {
		owner = instance;
	}

	@Override
	public void onResult(int status, Object item, Object param) {
	}
}
