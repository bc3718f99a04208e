package kr.co.rensafen.sticker.app;

/**
 * Closes the wait dialog (2000) on the UI thread.
 */
class DismissLoadingRunnable implements Runnable {

	final SelfStickerCutActivity activity;

	DismissLoadingRunnable(SelfStickerCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.dismissDialog(2000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
