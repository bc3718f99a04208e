/*
 * Runnable that dismisses dialog 2000 of SelfStickerCompleteActivity. Any exception, such as the
 * one raised when no dialog with that id was ever shown, is printed and swallowed.
 */
package kr.co.rensafen.sticker.app;

class DismissProgressRunnable implements Runnable {
	
	final SelfStickerCompleteActivity activity;
	
	DismissProgressRunnable(SelfStickerCompleteActivity activity) {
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
