/*
 * When run, sends a rentalSticker request with the argument 130 through SocialTaskQueue and hands
 * the reply to a new ClearRequestCallback.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.social.controller.SocialTaskQueue;

class ClearRequestTask implements Runnable {

	final TestSelfSticker.StickerTestMenu owner;

	ClearRequestTask(TestSelfSticker.StickerTestMenu instance) {
		owner = instance;
	}

	@Override
	public void run() {
		SocialTaskQueue.rentalSticker(130,
				new ClearRequestCallback(this));

	}

}
