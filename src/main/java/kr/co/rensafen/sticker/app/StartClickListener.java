package kr.co.rensafen.sticker.app;

import android.view.View;

class StartClickListener implements View.OnClickListener {

	final MovieStickerMakeActivity activity;

	StartClickListener(MovieStickerMakeActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onClick(View v) {
		// Switches between the front and back camera; no recording state is touched.
		activity.preview.switchCamera();
	}
}
