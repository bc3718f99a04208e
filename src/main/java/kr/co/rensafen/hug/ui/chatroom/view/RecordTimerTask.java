/*
 * Runs on the record Timer's thread each second and posts a RecordTimeUpdater through the time
 * label, so the update runs on the UI thread.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import java.util.TimerTask;

class RecordTimerTask extends TimerTask {
	final ChatInputBar owner;
	private final long startTime;

    RecordTimerTask(ChatInputBar chatInputBar, long now) {
		owner = chatInputBar;
		startTime = now;
	}
    	
    @Override
    public void run() {
    	owner.recordTimeText.post(new RecordTimeUpdater(this, startTime));
    }
}
