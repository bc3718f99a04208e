/*
 * Test screen for recording a movie sticker from the camera preview. startRecording parses record
 * time, size and gap from three fields into DefSelfSticker, clears SequenceBuffer and attaches the
 * preview callback. stopRecording detaches the callback, stops the preview and starts
 * CaptureImageTask. Both helpers receive this activity, so they can reach its package-private
 * fields such as recording, frameCount and startTime.
 */
package kr.co.rensafen.sticker.app;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import kr.co.rensafen.R;
import kr.co.rensafen.sticker.DefSelfSticker;
import kr.co.rensafen.sticker.model2.SequenceBuffer;
import kr.co.rensafen.sticker.ui.AnimationClock;
import kr.co.rensafen.sticker.ui.Preview;

public class TestMovieStickerMaker extends Activity {

	Preview preview;
	boolean recording = false;
	int frameCount = 0;
	long startTime;

	Button startButton;
	ProgressBar progressBar;
	EditText recordTimeField;
	EditText sizeField;
	EditText recordGapField;

	/**
	 * Built once per activity. It is attached to the preview only between startRecording and
	 * stopRecording.
	 */
	Camera.PreviewCallback previewCallback = new CapturePreviewCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_movie_sticker_editor);

		startButton = (Button)findViewById(R.id.btnStart);
		progressBar = (ProgressBar)findViewById(R.id.progress);
		preview = (Preview)findViewById(R.id.preview);
		recordTimeField = (EditText)findViewById(R.id.editRecordTime);
		sizeField = (EditText)findViewById(R.id.editSize);
		recordGapField = (EditText)findViewById(R.id.editRecordGap);

		// The fields show the current static DefSelfSticker values. startRecording writes parsed
		// values back to those statics, so a later visit starts from the last run's settings.
		recordTimeField.setText("" + DefSelfSticker.recordTime);
		sizeField.setText("" + DefSelfSticker.stickerSize);
		recordGapField.setText("" + DefSelfSticker.recordGap);

		startButton.setOnClickListener(new CaptureClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Frames are cleared on every resume, so returning to this screen drops any frames
		// buffered earlier.
		SequenceBuffer.clearFrames();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		preview = null;
	}

	void startRecording() {
		// A second start while already recording is ignored. An empty or non-numeric field makes
		// the start return before any state changes.
		if (!recording) {
			int recordTime, stickerSize, recordGap;
			try {
				recordTime = Integer.valueOf(recordTimeField.getText().toString());
				stickerSize = Integer.valueOf(sizeField.getText().toString());
				recordGap = Integer.valueOf(recordGapField.getText().toString());
			} catch (NumberFormatException e) {
				return;
			}
			frameCount = 0;
			DefSelfSticker.recordTime = recordTime;
			DefSelfSticker.stickerSize = stickerSize;
			DefSelfSticker.recordGap = recordGap;
			// The progress range becomes 0..recordTime. For example, a record time of 3 gives max
			// 3, and progress is reset to 0 below.
			progressBar.setMax(DefSelfSticker.recordTime);

			SequenceBuffer.clearFrames();
			startTime = AnimationClock.refreshTime();
			preview.setPreviewCallback(previewCallback);
			recording = true;

			progressBar.setProgress(0);

		}
	}

	void stopRecording() {
		// Runs whether or not recording is active. The flag is cleared and the callback detached
		// before the preview stops, and only then does the save start.
		recording = false;
		preview.setPreviewCallback(null);
		preview.stopPreview();

		saveMovieAsync();
	}

	private void saveMovieAsync() {
		new CaptureImageTask(this).execute();
	}
}
