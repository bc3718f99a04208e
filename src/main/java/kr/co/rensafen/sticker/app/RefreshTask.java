package kr.co.rensafen.sticker.app;

import kr.co.rensafen.social.controller.SocialTaskQueue;

class RefreshTask implements Runnable {

	final TestSelfSticker.StickerTestMenu owner;

	RefreshTask(TestSelfSticker.StickerTestMenu instance) {
		owner = instance;
	}

	@Override
	public void run() {
		// getStickerLastUpdateTime takes no language or count; the callback toasts the status.
		SocialTaskQueue.getStickerLastUpdateTime(new RefreshCallback(this));
	}

}
