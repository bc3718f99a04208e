/*
 * Runs on the UI thread for each timer tick, redrawing the elapsed record time from the start time
 * and stopping the recording at the limit.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

class RecordTimeUpdater implements Runnable {
	private final long startTime;
	final RecordTimerTask task;

	RecordTimeUpdater(RecordTimerTask recordTimerTask, long now) {
		task = recordTimerTask;
		startTime = now;
	}

	@Override
	public void run() {
		// The tick does nothing once the timer was cancelled, which sets recordTimer to null, or
		// once the slide was cancelled.
		if (task.owner.recordTimer == null) {
			return;
		}
		if (task.owner.slideCancelled) {
			return;
		}
	
		task.owner.showRecordButtons(false);
		long diffTime = System.currentTimeMillis() - startTime;
		if (task.owner.recordTimeText != null) {
			task.owner.recordTimeText.setText(task.owner.formatDuration(diffTime));
			task.owner.stopAtLimit(diffTime);
		}
	}
}
