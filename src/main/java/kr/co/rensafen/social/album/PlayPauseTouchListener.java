/*
 * Touch handler that shows or hides the controller each time a finger goes down.
 */
package kr.co.rensafen.social.album;

import android.view.MotionEvent;
import android.view.View;

class PlayPauseTouchListener implements View.OnTouchListener {

	PlayPauseTouchListener(CustomMediaController controller) {
		this.controller = controller;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (controller.showing) {
				controller.hide();
			} else {
				controller.show();
			}
		}
		// Returns false so the touch is not consumed and other handlers still receive it.
		return false;
	}

	final CustomMediaController controller;
}
