/*
 * Runs on the controller's message queue and handles two message codes: 1 hides the controller,
 * and 2 refreshes progress and reschedules itself.
 */
package kr.co.rensafen.social.album;

import android.os.Handler;
import android.os.Message;

class ControllerHandler extends Handler {

	ControllerHandler(CustomMediaController controller) {
		this.controller = controller;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // '\001'
			controller.hide();
			break;

		case 2: // '\002'
			int pos = controller.updateProgress();
			if (!controller.dragging && controller.showing
					&& controller.mediaPlayer.isPlaying()) {
				msg = obtainMessage(2);
				// Delays the next tick so it lands on a whole second of playback. For example, at
				// position 4300 the delay is 1000 - 300 = 700 ms. The loop stops while dragging,
				// while hidden, or while paused.
				sendMessageDelayed(msg, 1000 - pos % 1000);
			}
			break;
		}
	}

	final CustomMediaController controller;
}
