/*
 * Click handler for the rewind button. It seeks the controller's player back, refreshes the
 * progress display at once, and keeps the controls up.
 */
package kr.co.rensafen.social.album;

import android.view.View;

class RewindClickListener implements View.OnClickListener {

	RewindClickListener(CustomMediaController controller) {
		this.controller = controller;
	}

	public void onClick(View v) {
		// Steps back 5000 ms from the current position. The result is passed to seekTo as is.
		int currentPosition = controller.mediaPlayer.getCurrentPosition() - 5000;
		controller.mediaPlayer.seekTo(currentPosition);
		controller.updateProgress();
		controller.showFor(3000);
	}

	final CustomMediaController controller;
}
