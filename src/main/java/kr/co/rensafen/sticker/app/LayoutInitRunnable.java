package kr.co.rensafen.sticker.app;

import android.view.ViewGroup;

/**
 * Once the cut canvas is laid out, makes it square (as tall as it is wide).
 */
class LayoutInitRunnable implements Runnable {

	final SelfStickerCutActivity activity;

	LayoutInitRunnable(SelfStickerCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int width = activity.cutCanvas.getWidth();
		ViewGroup.LayoutParams lp = activity.cutCanvas.getLayoutParams();
		if (width > 0 && lp != null && lp.height != width) {
			lp.height = width;
			activity.cutCanvas.setLayoutParams(lp);
		}
	}
}
