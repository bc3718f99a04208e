/*
 * When run, asks SocialTaskQueue for the stamp categories in the device's current language,
 * passing a new LanguageUpdateCallback for the reply.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.social.controller.SocialTaskQueue;

class LanguageUpdateTask implements Runnable {

	final TestSelfSticker.StickerTestMenu owner;

	LanguageUpdateTask(TestSelfSticker.StickerTestMenu instance) {
		owner = instance;
	}

	@Override
	public void run() {
		// The language is the ISO code from Locale.getLanguage, such as "en", read from the
		// session context at run time.
		SocialTaskQueue
				.getStampCategory(
						SessionManager
								.getContext()
								.getResources()
								.getConfiguration().locale
								.getLanguage(),
						new LanguageUpdateCallback(this));

	}

}
