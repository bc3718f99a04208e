/*
 * Touch handler that shows the controller for DEFAULT_TIMEOUT ms when a finger goes down.
 */
package kr.co.rensafen.social.album;

import android.view.MotionEvent;
import android.view.View;

class ShowControlsTouchListener implements View.OnTouchListener {

	ShowControlsTouchListener(CustomMediaController controller) {
		this.controller = controller;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			controller.showFor(DEFAULT_TIMEOUT);
		}
		// Consumes every touch event, so touches on this view do not reach other handlers.
		return true;
	}

	final static int DEFAULT_TIMEOUT = 3000;
	final CustomMediaController controller;
}
