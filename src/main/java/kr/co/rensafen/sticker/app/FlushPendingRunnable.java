package kr.co.rensafen.sticker.app;

/**
 * Loads the source that waited for the page: the photo cut before the editor opened.
 */
class FlushPendingRunnable implements Runnable {
	final StickerEditPage page;

	FlushPendingRunnable(StickerEditPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		new CutResultRunnable(page).run();
	}
}
