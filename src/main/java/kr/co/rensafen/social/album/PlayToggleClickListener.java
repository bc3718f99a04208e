/*
 * Play/pause button handler. It toggles playback, then keeps the controls visible for 3000 ms.
 */
package kr.co.rensafen.social.album;

import android.view.View;

class PlayToggleClickListener implements View.OnClickListener {

	PlayToggleClickListener(CustomMediaController controller) {
		this.controller = controller;
	}

	public void onClick(View view) {
		controller.doPauseResume();
		controller.showFor(3000);
	}

	final CustomMediaController controller;
}
