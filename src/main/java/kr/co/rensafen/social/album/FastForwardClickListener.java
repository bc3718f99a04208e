/*
 * Click handler for the forward button. It seeks the controller's player ahead, refreshes the
 * progress display at once, and keeps the controls up.
 */
package kr.co.rensafen.social.album;

import android.view.View;

class FastForwardClickListener implements View.OnClickListener {

	FastForwardClickListener(CustomMediaController controller) {
		this.controller = controller;
	}

	public void onClick(View v) {
		// Jumps 15000 ms past the current position. The result is passed to seekTo as is.
		int currentPosition = controller.mediaPlayer.getCurrentPosition() + 15000;
		controller.mediaPlayer.seekTo(currentPosition);
		controller.updateProgress();
		controller.showFor(3000);
	}

	final CustomMediaController controller;
}
