package kr.co.rensafen.sticker.app;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.social.controller.SocialTaskQueue;

class LanguageSyncTask implements Runnable {

	final TestSelfSticker.StickerTestMenu owner;

	LanguageSyncTask(TestSelfSticker.StickerTestMenu instance) {
		owner = instance;
	}

	@Override
	public void run() {
		// Same language code as LanguageUpdateTask, but through getStampLastUpdateDate, whose result is
		// shown as a count.
		SocialTaskQueue
				.getStampLastUpdateDate(
						SessionManager
								.getContext()
								.getResources()
								.getConfiguration().locale
								.getLanguage(),
						new LanguageSyncCallback(this));

	}

}
