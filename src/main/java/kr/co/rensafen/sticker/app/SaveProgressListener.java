package kr.co.rensafen.sticker.app;

import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Moves the multi-photo editor's progress bar as each frame is rendered into the strip.
 */
class SaveProgressListener implements ResultCallback {

	final PhotosStickerEditActivity activity;

	SaveProgressListener(PhotosStickerEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int what, Object data, Object extra) {
		if (what == 1) {
			activity.progressBar.setProgress((Integer) data + 1);
		}
	}
}
