/*
 * Stops recording in the activity of its PreviewFrameCallback; it is posted with a 50 ms delay
 * once the time limit passes.
 */
package kr.co.rensafen.sticker.app;

class PreviewDismissTask implements Runnable {

	final PreviewFrameCallback owner;

	PreviewDismissTask(PreviewFrameCallback instance) {
		owner = instance;
	}

	@Override
	public void run() {
		owner.activity.stopRecording();
	}
}
