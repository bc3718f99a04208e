/*
 * Connects the seek bar to the controller's player. While dragging, the controller stays visible
 * and the periodic progress message is paused; it restarts when the drag ends.
 */
package kr.co.rensafen.social.album;

import android.widget.SeekBar;

class SeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {

	SeekBarListener(CustomMediaController controller) {
		pendingSeek = 0;
		enabled = true;
		this.controller = controller;
	}

	public void onStartTrackingTouch(SeekBar bar) {
		// 3600000 ms keeps the controls up for the whole drag. Removing message 2 stops the
		// progress loop from moving the thumb under the finger.
		controller.showFor(3600000);
		controller.dragging = true;
		controller.messageHandler.removeMessages(2);
	}

	public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
		if (fromuser) {
			// Scales progress by duration/1000, computed in long to avoid int overflow. For
			// example, a duration of 200000 ms and progress 250 give 50000 ms.
			long newposition = ((long) controller.mediaPlayer.getDuration() * (long) progress) / 1000L;
			// When not anchored, the seek happens live during the drag. When anchored, only the
			// target is stored, and onStopTrackingTouch applies it.
			if (!controller.anchored) {
				controller.mediaPlayer.seekTo((int) newposition);
			}
			pendingSeek = (int) newposition;
			if (controller.currentTimeView != null)
				controller.currentTimeView.setText(controller.stringForTime((int) newposition));
		}
	}

	public void onStopTrackingTouch(SeekBar bar) {
		controller.dragging = false;
		controller.updateProgress();
		// -1 marks the stored target as already applied, so a later stop without movement does not
		// seek again.
		if (controller.anchored && pendingSeek != -1) {
			controller.mediaPlayer.seekTo(pendingSeek);
			pendingSeek = -1;
		}
		controller.updatePlayPauseButton();
		controller.showFor(3000);
		// Restarts the progress loop that onStartTrackingTouch stopped.
		controller.messageHandler.sendEmptyMessage(2);
	}

	int pendingSeek;
	boolean enabled;
	final CustomMediaController controller;
}
