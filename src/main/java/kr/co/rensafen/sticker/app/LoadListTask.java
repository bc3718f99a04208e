/*
 * When run, requests a sticker list from SocialTaskQueue with the arguments -1 and 100 and the
 * device language, and hands the reply to LoadListCallback.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.social.controller.SocialTaskQueue;

class LoadListTask implements Runnable {

	final TestSelfSticker.StickerTestMenu owner;

	LoadListTask(TestSelfSticker.StickerTestMenu instance) {
		owner = instance;
	}

	@Override
	public void run() {
		// The language is read from the session context's locale each time run is called.
		SocialTaskQueue
				.getStickerList(
						-1,
						100,
						SessionManager
								.getContext()
								.getResources()
								.getConfiguration().locale
								.getLanguage(),
						new LoadListCallback(this));
	}

}
