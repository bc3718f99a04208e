/*
 * Given to the player image's preload; once preloading is done it splits that image into the
 * player's frame boxes.
 */
package kr.co.rensafen.sticker.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class ReadyCallback implements ResultCallback {
	final StickerLoadThread thread;

	ReadyCallback(StickerLoadThread thread) {
		this.thread = thread;
	}

	@Override public void onResult(int result, Object data, Object extra) {

		thread.player.makeStickerBoxes();
	}
}
