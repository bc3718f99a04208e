/*
 * When run, sends a getStampInfo request for the device language with the arguments 2 and 0, and
 * hands the reply to a new ProfileFetchCallback.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.social.controller.SocialTaskQueue;

class ProfileFetchTask implements Runnable {

	final TestSelfSticker.StickerTestMenu owner;

	ProfileFetchTask(TestSelfSticker.StickerTestMenu instance) {
		owner = instance;
	}

	@Override
	public void run() {
		// The language is read from the session context's locale each time run is called.
		SocialTaskQueue
				.getStampInfo(
						SessionManager
								.getContext()
								.getResources()
								.getConfiguration().locale
								.getLanguage(),
						2,
						0,
						new ProfileFetchCallback(
								this));
	}

}
