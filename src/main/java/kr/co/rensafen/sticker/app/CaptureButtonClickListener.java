/*
 * Handles a tap on the capture button by starting recording in the movie sticker activity, then
 * marking the record button as selected.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

class CaptureButtonClickListener implements View.OnClickListener {

	final MovieStickerMakeActivity activity;

	CaptureButtonClickListener(MovieStickerMakeActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onClick(View v) {
		activity.startRecording();
		// The button is marked selected only after startRecording has returned.
		activity.recordButton.setSelected(true);
	}
}
