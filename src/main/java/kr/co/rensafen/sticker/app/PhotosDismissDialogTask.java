/*
 * Dismisses the photo editor's dialog 2000, which SaveStickerTask shows before saving, and prints
 * any exception thrown.
 */
package kr.co.rensafen.sticker.app;

class PhotosDismissDialogTask implements Runnable {

	final PhotosStickerEditActivity activity;

	PhotosDismissDialogTask(PhotosStickerEditActivity instance) {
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
