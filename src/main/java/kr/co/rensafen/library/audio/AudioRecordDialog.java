/*
 * Dialog that records a voice clip to a file, plays it back and sends it, either as an Intent in
 * "social" mode or as a queued chat media message otherwise. A single playbackThread field holds
 * the worker thread for either the AudioRecorder or the AudioPlayer, while state moves IDLE to
 * RECORDING to READY and between READY and PLAYING; displayState, set only through showState,
 * picks which branch of onClick handles clicks. Two java.util.Timers tick once a second off the UI
 * thread, bump elapsedSeconds and post view updates through small static Runnables. Stop paths
 * clear the worker's flag, then join playbackThread before setting READY.
 */
package kr.co.rensafen.library.audio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.KeyUtil;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaAudio;

public class AudioRecordDialog extends Dialog implements View.OnClickListener, AudioRecorder.RecordListener, Callback {

	/**
	 * Reacts to the sent clip's transfer events only through static MessageStateUpdater calls with
	 * fixed codes; onUpdated does nothing.
	 */
	private static class RecorderEventForwarder implements MessageStateCallback {
		final AudioRecordDialog dialog;

		RecorderEventForwarder(AudioRecordDialog d) {
			dialog = d;
		}

		@Override
		public void onStarted(TransferItem transfer) {
			MessageStateUpdater.loadContent(transfer);
		}

		@Override
		public void onCancelled(TransferItem transfer) {
			MessageStateUpdater.applyState(transfer, 387, 2, MessageStateUpdater.KEEP);
		}

		@Override
		public void onProgress(TransferItem transfer, int by) {
			MessageStateUpdater.applyState(transfer, 387, 2, MessageStateUpdater.KEEP);
		}

		@Override
		public void onFailed(TransferItem item) {
			MessageStateUpdater.applyState(item, 387, 2, MessageStateUpdater.KEEP);
		}

		@Override
		public void onCompleted(TransferItem item) {
			MessageStateUpdater.applyState(item, 393, MessageStateUpdater.KEEP, MessageStateUpdater.KEEP);
		}

		@Override
		public void onUpdated(TransferItem item) {
		}
	}

	/**
	 * Receives the social-mode send result; when set, the send button hands it event 16 with the
	 * Intent instead of broadcasting.
	 */
	public interface RecordingCallback {
		void handleResult(int event, Object data);
	}

	AudioRecorder recorder;
	AudioPlayer player;
	Thread playbackThread;

	/**
	 * Values shared by state, which follows the recorder and player, and displayState, which
	 * follows showState.
	 */
	final int STATE_IDLE = 0;
	final int STATE_RECORDING = 1;
	final int STATE_READY = 2;
	final int STATE_PLAYING = 3;

	Button confirmButton;
	Button sendButton;
	Button cancelButton;
	ImageButton titleCancelButton;
	TextView titleView;
	TextView currentTimeView;
	TextView totalTimeView;
	ProgressBar progressBar;
	View progressView;

	Context context;
	private String mode;
	private String fileName;
	private String filePath;
	private int state = STATE_IDLE;
	private Timer recordTimer = null;
	private Timer playTimer = null;
	/**
	 * Incremented by both timer tasks and set by a seek touch, read by posted UI runnables; stop
	 * paths reset it to 0.
	 */
	int elapsedSeconds = 0;
	/**
	 * Length of the clip in seconds, taken from elapsedSeconds when recording stops or passed to
	 * showState.
	 */
	int totalSeconds;
	/**
	 * Checked once in setup; in the READY display branch the confirm button plays only when the
	 * file already existed then.
	 */
	private boolean fileExists = false;
	private int displayState = STATE_IDLE;
	RecordingCallback listener;

	MessageStateCallback recorderListener = new RecorderEventForwarder(this);

	/**
	 * Passes a null path, so the file location comes from seq or a generated key depending on
	 * mode.
	 */
	public AudioRecordDialog(Context context, String mode, String seq) {
		super(context, R.style.MediaDialog);
		setup(context, mode, null, seq);
	}

	private void setup(Context context, String mode, String path, String seq) {
		this.context = context;		

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setGravity(Gravity.CENTER);

		// requestWindowFeature has to come before setContentView on Android.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.audio_record_dialog);

		// Any null argument dismisses before the recorder, player or views are set up.
		if(context==null || mode==null || seq==null) {
			dismiss();
			return;
		}
		
		// Mode picks the file: "social" puts seq under the temp directory (seq "a1" gives temp dir
		// + "a1"), "gallery" uses path, and any other mode stores a freshly generated key under
		// that mode's audio directory.
		if(mode.equals("social")) {
			this.mode = mode;
			this.fileName = seq;
	    	filePath = StorageDirectories.getTempDirectory() + fileName;
		} else if(mode.equals("gallery")) {
			this.mode = mode;
			this.fileName = seq;
	    	filePath = path;
		} else {
			this.mode = mode;
			this.fileName = KeyUtil.createUserKey();
			filePath = StorageDirectories.getAudioUserDirectory(this.mode) + fileName;
		}
		
		// Recorder and player share one File, so playback reads what was just recorded.
		File file = new File(filePath);
		if(file.exists()) {
			fileExists = true;
		}
		recorder = new AudioRecorder();
		recorder.setOutputFile(file);
		recorder.setListener(this);

		player = new AudioPlayer();
		player.setFile(file);

		confirmButton = (Button) findViewById(R.id.audio_record_dialog_confirm_button);
		confirmButton.setOnClickListener(this);

		sendButton = (Button) findViewById(R.id.audio_record_dialog_send_button);
		sendButton.setOnClickListener(this);
		// Send stays disabled until a recording finishes, via EnableSendRunnable or onCleanupDone.
		setSendEnabled(false);

		cancelButton = (Button) findViewById(R.id.audio_record_dialog_cancel_button);
		cancelButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.audio_record_dialog_title);
		titleCancelButton = (ImageButton) findViewById(R.id.audio_record_title_cancel);
		titleCancelButton.setOnClickListener(this);
		
		currentTimeView = (TextView) findViewById(R.id.audio_record_dialog_current_time);
		totalTimeView = (TextView) findViewById(R.id.audio_record_dialog_total_time);
		progressBar = (ProgressBar) findViewById(R.id.audio_record_progressbar);
		progressBar.setOnTouchListener(new SeekBarTouchListener());
		// 600 matches the 600-second recording cap in RecordTimerTask at one step per second; once
		// a clip exists the max becomes totalSeconds.
		progressBar.setMax(600);
		progressView = findViewById(R.id.audio_record_dialog_progress);
		progressView.setVisibility(View.INVISIBLE);

		// A cancelled Timer cannot schedule again, so cancelling paths null these and later starts
		// create new ones.
		if(recordTimer == null)
			recordTimer = new Timer("recordTimer");

		if(playTimer == null)
			playTimer = new Timer("playTimer");

		titleView.setText(R.string.dialog_record_voice_title);
	}

	/**
	 * For an existing clip, READY switches to the play UI with the given length (75 shows "1:15")
	 * and hides send and cancel; any other state only shows those two buttons.
	 */
	public void showState(int state, int totalSeconds) {
		this.displayState = state;
		if(state == STATE_READY) {
			this.state = STATE_READY;
			this.totalSeconds = totalSeconds;
			confirmButton.setBackgroundResource(R.drawable.audio_record_dialog_play_button_selector);
			confirmButton.setSelected(false);
			currentTimeView.setText("0:00");
			totalTimeView.setText(String.format(Locale.US, "%d:%02d", totalSeconds / 60, totalSeconds % 60));
			progressBar.setMax(this.totalSeconds);
			progressBar.setProgress(0);
			titleView.setText(R.string.dialog_play_voice_title);
			sendButton.setVisibility(View.INVISIBLE);
			cancelButton.setVisibility(View.INVISIBLE);
		} else {
			sendButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Also called from PlaybackTimerTask on the timer thread, so view changes are posted rather
	 * than applied directly. The timer is cancelled first so no tick runs after the reset, and
	 * join waits for the player's run to return: immediately after start on the MediaPlayer path,
	 * or at the next chunk on the PCM path.
	 */
	public void stopPlayback() {
		if (playTimer != null) {
			playTimer.cancel();
			playTimer = null;
		}

		progressBar.post(new ResetProgressRunnable(this));
		currentTimeView.post(new PlaybackResetRunnable(this));

		elapsedSeconds = 0;

		if (player != null)
			player.setPlaying(false);

		try {
			if (playbackThread != null)
				playbackThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		playbackThread = null;
		state = STATE_READY;
	}

	/**
	 * Called from RecordTimerTask at the 600-second cap, so UI work is posted. totalSeconds is
	 * taken from elapsedSeconds only after the recorder thread has joined, e.g. 600 gives "10:00".
	 */
	public void stopRecording() {
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}

		if (recorder != null)
			recorder.setRecording(false);

		try {
			if (playbackThread != null)
				playbackThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		playbackThread = null;
		state = STATE_READY;

		confirmButton.post(new PlaybackResetDialogRunnable(this));
		
		totalSeconds = elapsedSeconds;
		elapsedSeconds = 0;

		final String totalText = String.format(Locale.US, "%d:%02d", totalSeconds / 60, totalSeconds % 60);
		totalTimeView.post(new Runnable() {
			@Override
			public void run() {
				totalTimeView.setText(totalText);
			}
		});
		sendButton.post(new EnableSendRunnable(this));
		progressBar.post(new ResetSeekBarRunnable(this));
	}

	/**
	 * The button stays visible either way; only clickability and text colour change.
	 */
	void setSendEnabled(boolean val) {
		sendButton.setClickable(val);
		if(val)
			sendButton.setTextColor(context.getResources().getColor(R.color.button_normal));
		else
			sendButton.setTextColor(context.getResources().getColor(R.color.button_disable));
	}

	public void resetProgress() {
		progressBar.post(new ResetProgressBarRunnable(this));
	}

	@Override
	public void onClick(View v) {
		try {
			// Clicks split by displayState: READY means the dialog was shown for an existing clip,
			// anything else is the record flow.
			if(displayState == STATE_READY) {
				switch (v.getId()) {
				case R.id.audio_record_title_cancel:
				case R.id.audio_record_dialog_cancel_button:
					if (recordTimer != null) {
						recordTimer.cancel();
						recordTimer = null;
					}
					if (player != null) {
						if (player.isPlaying()) {
							stopPlayback();
						}
					}

					try {
						if (playbackThread != null)
							playbackThread.join();
					} catch (Exception e) {
						e.printStackTrace();
					}
					cancel();
					dismiss();
					break;
				case R.id.audio_record_dialog_confirm_button:
					// Plays only if the file existed when the dialog was set up.
					if(fileExists) {
						if(state == STATE_READY) {
							player.setPlaying(true);
							if(playbackThread == null)
								playbackThread = new Thread(player, "audioPlayerInDialog");
							playbackThread.start();
							if(playTimer == null)
								playTimer = new Timer("playTimer");
							// First tick after 200 ms, then one per second.
							playTimer.scheduleAtFixedRate(new PlaybackTimerTask(totalSeconds), 200, 1000);
							state = STATE_PLAYING;
							confirmButton.setBackgroundResource(R.drawable.audio_record_dialog_rec_button_selector);
							confirmButton.setSelected(true);
						} else {
							stopPlayback();
							confirmButton.setBackgroundResource(R.drawable.audio_record_dialog_play_button_selector);
						}
					}
					break;
				}
			} else {
				switch (v.getId()) {
				case R.id.audio_record_title_cancel:
				case R.id.audio_record_dialog_cancel_button:
					if (recordTimer != null) {
						recordTimer.cancel();
						recordTimer = null;
					}
					if (player != null) {
						if (player.isPlaying()) {
							stopPlayback();
						}
					}
					recorder.setRecording(false);

					try {
						if (playbackThread != null)
							playbackThread.join();
					} catch (Exception e) {
						e.printStackTrace();
					}

					playbackThread = null;
					cancel();
					dismiss();
					break;
				case R.id.audio_record_dialog_send_button:
					File mFile = new File(filePath);
					// If the file is missing the click is ignored and the dialog stays open.
					if(mFile.exists()) {
						if (playTimer != null) {
							playTimer.cancel();
							playTimer = null;
						}

						if (player != null) {
							player.setPlaying(false);
						}

						// Playback is stopped and its thread joined before the file is handed on.
						try {
							if (playbackThread != null)
								playbackThread.join();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Social mode hands over length, name and path in an Intent, to listener
						// when set, otherwise as a broadcast.
						if(mode.equals("social")) {
							Intent i = new Intent(EventNames.socialPostMediaAudioComplete);
							i.putExtra("fileLength", totalSeconds);
							i.putExtra("fileName", fileName);
							i.putExtra("filePath", filePath);

							if(listener != null) {
								listener.handleResult(16, i);
							} else {
								getContext().sendBroadcast(i);
							}
						} else {
							// Other modes wrap the clip in a TransferItem (title is the file name,
							// body the path, progress the length in seconds, type 3) with
							// recorderListener attached, queue it through ChatJobQueue and add any
							// returned message to the store.
							TransferItem transfer = new TransferItem();
							transfer.status = 0;
							transfer.title = fileName;
							transfer.body = filePath;
							transfer.progress = totalSeconds;
							transfer.type = 3;
							transfer.addListener(recorderListener);

							DataMessageMediaAudio mediaData = new DataMessageMediaAudio(transfer.total, "", transfer.title, transfer.progress);
							DataMessage message = ChatJobQueue.sendMediaMessage(mode, transfer, mediaData);
							if (message != null) {
								ChatMessageStore.getInstance().addMessage(message, (Bundle) null);
							}
						}						
						dismiss();
					}
					break;
				case R.id.audio_record_dialog_confirm_button:
					if(state == STATE_IDLE) {
						TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
						// Recording is refused with a toast while the phone's call state is not
						// idle.
						if(manager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
							Toast.makeText(context, context.getResources().getString(R.string.audio_recording_error), Toast.LENGTH_SHORT).show();
						} else {
							state = STATE_RECORDING;
							confirmButton.setSelected(true);
							recorder.setRecording(true);

							// The same thread field that holds the player also holds the recorder
							// thread.
							if(playbackThread == null)
								playbackThread = new Thread(recorder, "audioRecorderInDialog");
							playbackThread.start();

							if(recordTimer == null)
								recordTimer = new Timer("recordTimer");
							recordTimer.scheduleAtFixedRate(new RecordTimerTask(), 200, 1000);
						}
					} else if(state == STATE_RECORDING) {
						// Stopping runs in a CleanupTask because it joins the recorder thread;
						// false keeps the dialog open for playback and send.
						new CleanupTask(false).execute();						
					} else if(state == STATE_READY) {
						state = STATE_PLAYING;
						confirmButton.setBackgroundResource(R.drawable.audio_record_dialog_rec_button_selector);
						confirmButton.setSelected(true);

						player.setPlaying(true);
						if(playbackThread == null)
							playbackThread = new Thread(player, "audioPlayerInDialog2");
						playbackThread.start();
						if(playTimer == null)
							playTimer = new Timer("playTimer");
						playTimer.scheduleAtFixedRate(new PlaybackTimerTask(totalSeconds), 200, 1000);
					} else if(state == STATE_PLAYING) {
						stopPlayback();
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}

		if (playTimer != null) {
			playTimer.cancel();
			playTimer = null;
		}

		if(recorder != null) {
			recorder.setRecording(false);
			recorder.setListener(null);
			recorder = null;
		}

		if(player != null) {
			player.setPlaying(false);
			player = null;
		}

		try {
			if(playbackThread != null)
				playbackThread.join();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Exception e) {
		Activity a = (Activity)context;
		a.runOnUiThread(new RecordErrorRetryRunnable(this));
	}

	@Override
	public void onOutOfMemory(Error e) {
		Activity a = (Activity)context;
		a.runOnUiThread(new RecordErrorRunnable(this));
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onStopped() {
	}

	@Override
	public void onDone() {
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
		if (player != null) {
			if (player.isPlaying()) {
				stopPlayback();
			}
		}
		try {
			if (playbackThread != null)
				playbackThread.join();
		} catch (Exception e) {
			e.printStackTrace();
		}

		cancel();
		dismiss();
	}

	@Override
	public void onLevel(double level) {
	}

	@Override
	public void dismiss()	{
		if (this.isShowing()) {
			super.dismiss();
		}
	}

	/**
	 * onPreExecute shows the spinner and hides the confirm button, doInBackground stops the
	 * recorder and joins its thread off the UI thread, and onPostExecute restores the UI in READY.
	 */
	class CleanupTask extends AsyncTask<Void, Void, Void> {

		boolean dismissOnFinish = false;

		public CleanupTask(boolean dismiss) {
			dismissOnFinish = dismiss;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return cleanup(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onCleanupDone(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressView.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.INVISIBLE);
		}

		protected Void cleanup(Void... arg0) {
			try {
				if (recordTimer != null) {
					recordTimer.cancel();
					recordTimer = null;
				}
				if (recorder != null)
					recorder.setRecording(false);

				try {
					if (playbackThread != null)
						playbackThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				playbackThread = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onCleanupDone(Void result) {
			super.onPostExecute(result);
			state = STATE_READY;
			progressView.setVisibility(View.INVISIBLE);
			confirmButton.setBackgroundResource(R.drawable.audio_record_dialog_play_button_selector);
			confirmButton.setSelected(false);
			confirmButton.setPressed(false);
			confirmButton.setVisibility(View.VISIBLE);
			// With 75 recorded seconds, total shows "1:15", the progress max becomes 75 and send
			// is enabled.
			totalSeconds = elapsedSeconds;
			elapsedSeconds = 0;
			setSendEnabled(true);
			currentTimeView.setText("0:00");
			totalTimeView.setText(totalSeconds / 60 + ":" + String.format("%02d", totalSeconds % 60));
			progressBar.setMax(totalSeconds);
			progressBar.setProgress(0);

			// True only on the error paths, where the dialog closes after cleanup.
			if (dismissOnFinish)
				dismiss();
		}
	}

	/**
	 * Runs on the Timer thread; each tick adds one second and posts progress and time updates.
	 */
	class RecordTimerTask extends TimerTask {
		final AudioRecordDialog dialog = AudioRecordDialog.this;

		@Override
		public void run() {
			elapsedSeconds++;
			progressBar.post(new RecordTickProgressRunnable(this));
			currentTimeView.post(new RecordTickTimeRunnable(this));

			// At 600 ticks (10 minutes) recording stops itself.
			if (elapsedSeconds == 600) {
				stopRecording();
			}
		}
	}

	/**
	 * Stops one tick past the clip length so the final second is shown, e.g. for 5 seconds ticks 1
	 * to 5 display "0:01" to "0:05" and tick 6 stops playback.
	 */
	class PlaybackTimerTask extends TimerTask {
		final AudioRecordDialog dialog = AudioRecordDialog.this;
		int durationSeconds;
		public PlaybackTimerTask(int seconds) {
			durationSeconds = seconds;
		}

		@Override
		public void run() {
			elapsedSeconds++;
			progressBar.post(new PlayTickProgressRunnable(this));
			currentTimeView.post(new PlayTickTimeRunnable(this));

			if (elapsedSeconds == durationSeconds + 1)
				stopPlayback();
		}
	}

	class SeekBarTouchListener implements View.OnTouchListener {
		final AudioRecordDialog dialog = AudioRecordDialog.this;
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Seeks only on the first touch while playing. For width 400 and x 100, pos is 0.25;
			// with 40 total seconds elapsedSeconds becomes 10, progress goes to a quarter of its
			// max, and the player seeks to a quarter of its duration.
			if (event.getAction() == MotionEvent.ACTION_DOWN && player.isPlaying()) {
				float pos = event.getX() / (float) view.getWidth();
				elapsedSeconds = (int) (totalSeconds * pos);
				currentTimeView.post(new SeekTimeUpdater(this));
				progressBar.setProgress((int) (progressBar.getMax() * pos));
				player.seekTo(pos);
			}
			// Returns false so the touch still reaches the view.
			return false;
		}
	}

	/**
	 * Posted from the recording stop path so enabling send runs on the UI thread.
	 */
	static class EnableSendRunnable implements Runnable {
		final AudioRecordDialog dialog;

		EnableSendRunnable(AudioRecordDialog d) {
			dialog = d;
		}

		@Override
		public void run() {
			dialog.setSendEnabled(true);
		}
	}

	static class RecordErrorRunnable implements Runnable {
		final AudioRecordDialog dialog;

		RecordErrorRunnable(AudioRecordDialog d) {
			dialog = d;
		}

		@Override
		public void run() {
			// Shows the recording error, then cleans up and dismisses.
			Toast.makeText(dialog.context, dialog.context.getResources().getString(R.string.audio_recording_error), Toast.LENGTH_SHORT).show();
			dialog.new CleanupTask(true).execute();
		}
	}

	static class RecordErrorRetryRunnable implements Runnable {
		final AudioRecordDialog dialog;

		RecordErrorRetryRunnable(AudioRecordDialog d) {
			dialog = d;
		}

		@Override
		public void run() {
			// Same steps as RecordErrorRunnable, used for onError.
			Toast.makeText(dialog.context, dialog.context.getResources().getString(R.string.audio_recording_error), Toast.LENGTH_SHORT).show();
			dialog.new CleanupTask(true).execute();
		}
	}

	static class RecordTickProgressRunnable implements Runnable {
		final RecordTimerTask recordTimer;

		RecordTickProgressRunnable(RecordTimerTask t) {
			recordTimer = t;
		}

		@Override
		public void run() {
			// One step per tick, so the bar matches elapsed seconds only when it started at 0.
			recordTimer.dialog.progressBar.incrementProgressBy(1);
		}
	}

	static class RecordTickTimeRunnable implements Runnable {
		final RecordTimerTask recordTimer;

		RecordTickTimeRunnable(RecordTimerTask t) {
			recordTimer = t;
		}

		@Override
		public void run() {
			recordTimer.dialog.currentTimeView.setText(String
					.format(Locale.US, "%d:%02d", recordTimer.dialog.elapsedSeconds / 60, recordTimer.dialog.elapsedSeconds % 60));
		}
	}

	static class PlayTickProgressRunnable implements Runnable {
		final PlaybackTimerTask playTimer;

		PlayTickProgressRunnable(PlaybackTimerTask t) {
			playTimer = t;
		}

		@Override
		public void run() {
			playTimer.dialog.progressBar.incrementProgressBy(1);
		}
	}

	static class PlayTickTimeRunnable implements Runnable {
		final PlaybackTimerTask playTimer;

		PlayTickTimeRunnable(PlaybackTimerTask t) {
			playTimer = t;
		}

		@Override
		public void run() {
			playTimer.dialog.currentTimeView.setText(String.format(Locale.US, "%d:%02d",
					playTimer.dialog.elapsedSeconds / 60, playTimer.dialog.elapsedSeconds % 60));
		}
	}

	static class ResetProgressRunnable implements Runnable {
		final AudioRecordDialog dialog;

		ResetProgressRunnable(AudioRecordDialog d) {
			dialog = d;
		}

		@Override
		public void run() {
			// The three progress-reset runnables each set the bar to 0 from whichever thread
			// posted them.
			dialog.progressBar.setProgress(0);
		}
	}

	static class ResetSeekBarRunnable implements Runnable {
		final AudioRecordDialog dialog;

		ResetSeekBarRunnable(AudioRecordDialog d) {
			dialog = d;
		}

		@Override
		public void run() {
			dialog.progressBar.setProgress(0);
		}
	}

	static class ResetProgressBarRunnable implements Runnable {
		final AudioRecordDialog dialog;

		ResetProgressBarRunnable(AudioRecordDialog d) {
			dialog = d;
		}

		@Override
		public void run() {
			dialog.progressBar.setProgress(0);			
		}
	}	

	static class PlaybackResetRunnable implements Runnable {
		final AudioRecordDialog dialog;

		PlaybackResetRunnable(AudioRecordDialog d) {
			dialog = d;
		}

		@Override
		public void run() {
			// Restores the stopped look: time "0:00" and the play icon.
			dialog.currentTimeView.setText("0:00");
			dialog.confirmButton.setBackgroundResource(R.drawable.audio_record_dialog_play_button_selector);
			dialog.confirmButton.setSelected(false);			
		}
	}

	static class PlaybackResetDialogRunnable implements Runnable {
		final AudioRecordDialog dialog;

		PlaybackResetDialogRunnable(AudioRecordDialog d) {
			dialog = d;
		}

		@Override
		public void run() {
			dialog.currentTimeView.setText("0:00");
			dialog.confirmButton.setBackgroundResource(R.drawable.audio_record_dialog_play_button_selector);
			dialog.confirmButton.setSelected(false);			
		}
	}

	static class SeekTimeUpdater implements Runnable {
		final SeekBarTouchListener touchHandler;

		SeekTimeUpdater(SeekBarTouchListener h) {
			touchHandler = h;
		}

		@Override
		public void run() {
			// Shows the seeked position, e.g. elapsedSeconds 10 as "0:10".
			touchHandler.dialog.currentTimeView.setText(String.format(Locale.US, "%d:%02d",
					touchHandler.dialog.elapsedSeconds / 60, touchHandler.dialog.elapsedSeconds % 60));
		}
	}
}
