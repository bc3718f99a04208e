/*
 * Runs on the UI thread once per timer tick. It shows the shared counter as mm:ss and sets the bar
 * to the task's length minus the counter, so 30 and 28 give progress 2. It then decrements the
 * counter, never below 0.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import java.util.Locale;

class PlaybackTimeUpdater implements Runnable {
	final AudioMessageHolder.PlaybackTimerTask task;

	PlaybackTimeUpdater(AudioMessageHolder.PlaybackTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.getHolder().durationText.setText(String.format(Locale.US, "%02d:%02d", AudioMessageHolder.playbackSeconds / 60, AudioMessageHolder.playbackSeconds % 60));
		task.getHolder().progressBar.setProgress(task.remainingSeconds - AudioMessageHolder.playbackSeconds);
		if (AudioMessageHolder.playbackSeconds > 0) --AudioMessageHolder.playbackSeconds;
	}

}
