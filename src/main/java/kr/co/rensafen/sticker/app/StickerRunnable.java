/*
 * Runnable that asks the sticker activity's delegate to update once each time it runs.
 */
package kr.co.rensafen.sticker.app;

class StickerRunnable implements Runnable {
	
	final AbstractStickerActivity activity;
	
	StickerRunnable(AbstractStickerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.getDelegate().update();
	}
}
