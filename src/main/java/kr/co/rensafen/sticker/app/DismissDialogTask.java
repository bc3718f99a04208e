/*
 * Dismisses the movie activity's dialog 2000, which PreviewFrameCallback shows when recording
 * ends, and prints any exception.
 */
package kr.co.rensafen.sticker.app;

class DismissDialogTask implements Runnable {

	final MovieStickerMakeActivity activity;

	DismissDialogTask(MovieStickerMakeActivity instance) {
		this.activity = instance;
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
