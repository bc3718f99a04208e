/*
 * Receives each camera preview frame; while the activity is recording, it keeps at most one frame
 * per FRAME_INTERVAL in SequenceBuffer, updates progress, and ends recording once MAX_RECORD_TIME
 * is passed.
 */
package kr.co.rensafen.sticker.app;

import android.hardware.Camera;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.sticker.DefSelfSticker;
import kr.co.rensafen.sticker.model2.SequenceBuffer;
import kr.co.rensafen.sticker.ui.AnimationClock;
import kr.co.rensafen.ui.MessageDispatcher;

class PreviewFrameCallback implements Camera.PreviewCallback {

	final MovieStickerMakeActivity activity;

	PreviewFrameCallback(MovieStickerMakeActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (activity.recording) {
			AnimationClock.updateTime();
			// Elapsed time since recording began, on the AnimationClock; startTime must be taken
			// from the same clock.
			long time = AnimationClock.getTime() - activity.startTime;
			// skip frames until the next capture interval is reached
			if (time > activity.recordState * DefSelfSticker.FRAME_INTERVAL) {
				DebugLog.info("sticker", "capture : " + time);
				activity.recordState++;
				SequenceBuffer.addFrame(data);
				++activity.frameCount;
			}

			// The progress bar and time icon update on every frame, whether it is kept or not.
			activity.progressBar.setProgress((int) time);
			activity.updateTimeIcon((int) time);

			if (time > DefSelfSticker.MAX_RECORD_TIME) {
				final Camera.Parameters parameters = camera.getParameters();
				// The preview size and format are stored once, at the end, next to the raw frame
				// bytes already buffered.
				SequenceBuffer.setFrameInfo(
						parameters.getPreviewSize().width,
						parameters.getPreviewSize().height,
						parameters.getPreviewFormat());

				// Clearing recording first keeps later frames from being added; stopRecording runs
				// 50 ms later through the dispatcher, while dialog 2000 is shown right away.
				activity.recording = false;
				MessageDispatcher.getInstance().postDelayed(
						new PreviewDismissTask(this), 50L);
				activity.showDialog(2000);
			}
		}
	}
}
