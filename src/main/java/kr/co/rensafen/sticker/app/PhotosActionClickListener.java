/*
 * Handles taps on the photo editor's play, crop and delete buttons by comparing the tapped view
 * with each button; any other view is ignored.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

class PhotosActionClickListener implements View.OnClickListener {

	final PhotosStickerEditActivity activity;

	PhotosActionClickListener(PhotosStickerEditActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.playButton) {
			activity.startAnimation();
		} else if (v == activity.cropButton) {
			// Cropping needs at least one photo; otherwise the tap is ignored.
			if (activity.frames.size() != 0) {
				// A new task is made on each tap, because an AsyncTask can be executed only once.
				new SaveStickerTask(this).execute();
			}
		} else if (v == activity.deleteButton) {
			// The delete button only calls onUnlinked.
			activity.onUnlinked();
		}
	}
}
