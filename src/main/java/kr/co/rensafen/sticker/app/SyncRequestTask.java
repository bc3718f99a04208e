package kr.co.rensafen.sticker.app;

import kr.co.rensafen.social.controller.SocialTaskQueue;

class SyncRequestTask implements Runnable {

	final TestSelfSticker.StickerTestMenu owner;

	SyncRequestTask(TestSelfSticker.StickerTestMenu instance) {
		owner = instance;
	}

	@Override
	public void run() {
		// Same 130 as ClearRequestTask, but through viewSticker; the result is discarded.
		SocialTaskQueue.viewSticker(130,
				new SyncRequestCallback(this));

	}

}
