/*
 * Fires once the press threshold has passed and starts recording only if none is running and no
 * stop was requested, then sets recording.
 */
package kr.co.rensafen.library;

import java.util.TimerTask;

class LongPressTask extends TimerTask {
	final RecordUtils owner;
	private final String path;
	LongPressTask(RecordUtils owner, String path) {
		super();
		this.owner = owner;
		this.path = path;
	}
	@Override
    public void run() {
        if (!owner.recording && !owner.stopped) {
            RecordUtils.launchRecording(owner, path);
            owner.recording = true;
        }
    }
}
