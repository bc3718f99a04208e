package kr.co.rensafen.sticker.app;

/**
 * Cuts the marked part out of the photo off the UI thread; the canvas reports the result to the
 * screen's handler.
 */
class LoadingThread extends Thread {

	final SelfStickerCutActivity activity;

	LoadingThread(SelfStickerCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.cutCanvas.cutImage();
	}
}
