/*
 * Each timer tick posts an ElapsedTimeUpdater to the dialog's time view, so the label changes on
 * the view's thread rather than the timer's.
 */
package kr.co.rensafen.library;

import java.util.TimerTask;

class DialogTickTask extends TimerTask {
	final RecordUtils.RecordStateDialog owner;
	private final long startMillis;
	DialogTickTask(RecordUtils.RecordStateDialog owner, long startTime) {
		super();
		this.owner = owner;
		this.startMillis = startTime;
	}
	@Override
    public void run() {
        owner.timeView.post(new ElapsedTimeUpdater(this, startMillis));
    }
}
