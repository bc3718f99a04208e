/*
 * On each periodic AudioRecord notification, under the lock of the recorder's buffer, appends the
 * buffer's bytes to the recorder's temp-file stream and swaps in an empty buffer. On IOException
 * it stores the error and sets stopRequested, which readChunks then reports before ending.
 */
package kr.co.rensafen.library.audio;

import android.media.AudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class PositionListener implements AudioRecord.OnRecordPositionUpdateListener {

	final AudioRecorder recorder;

	PositionListener(AudioRecorder recorder) {

		this.recorder = recorder;

	}

	@Override
	public void onPeriodicNotification(AudioRecord recorder) {

		synchronized (this.recorder.buffer) {

			try {

				this.recorder.output.write(this.recorder.buffer.toByteArray());

				this.recorder.output.flush();

				this.recorder.buffer.close();

				this.recorder.buffer = new ByteArrayOutputStream();

			}

			catch (IOException e) {

				e.printStackTrace();

				this.recorder.stopRequested = true;

				this.recorder.error = e;

			}

		}

	}

	@Override
	public void onMarkerReached(AudioRecord recorder) {
	}
}
