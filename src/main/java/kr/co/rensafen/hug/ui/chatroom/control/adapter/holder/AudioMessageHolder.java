/*
 * Binds a voice-message bubble and plays its file. bind loads the duration label, play button and
 * progress bar from the bubble, then tags them with the message, this holder and the listeners.
 * Playback state is static, so every holder shares it: one AudioPlayer, one Timer and a seconds
 * counter. player.callback names the holder whose message is playing. Each second a
 * PlaybackTimerTask posts a PlaybackTimeUpdater to the UI thread to show the counter and move the
 * bar. AudioCompletionListener resets the row when playback ends, and stopPlayback clears the
 * shared state.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.hug.ui.chatroom.control.ProgressHolderManager;
import kr.co.rensafen.hug.ui.chatroom.control.balloon.holder.MessageHolderFactory;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.library.audio.AudioPlayer;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageMediaAudio;

public class AudioMessageHolder implements VideoBinder {
	/**
	 * Shared by every holder. It is set to the message duration when playback starts, decremented
	 * once per tick down to 0, and read on rebinding to show the time left.
	 */
	static int playbackSeconds = 0;
	private MessageHolderFactory bubble = null;
	/**
	 * Compared with player.callback.messageId to tell whether this row's message is the one
	 * playing.
	 */
	private int messageId = 0;
	TextView durationText = null;

	private ImageView playButton = null;
	static Timer playbackTimer = null;
	static AudioPlayer player;
	ProgressBar progressBar = null;
	/**
	 * Kept so the progress bar's click listener, removed during playback, can be put back.
	 */
	View.OnClickListener clickListener = null;

	@Override
	public void bind(DataMessage message, Context ctx, int textSize, View.OnClickListener listener, View.OnLongClickListener longListener, boolean useShortTime,
			MessageHolderFactory bubble) {
		this.bubble = bubble;
		loadViews();
		// The label size is 12 sp plus the given offset, so an offset of 2 gives 14 sp.
		durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + textSize);
		bindControls(message, listener, longListener);
		bubble.bindView(message, bubble.getContentView());
		bubble.setup(ctx, bubble.getView(), message.getContentType());
		bubble.bindText(bubble.getDateHolder().getTextView(), message, ctx, useShortTime);
	}

	private void loadViews() {
		durationText = bubble.getHubListener().getAudioViews().getDurationView();
		playButton = bubble.getHubListener().getAudioViews().getPlayButton();
		progressBar = bubble.getHubListener().getAudioViews().getProgressBar();
	}

	private void bindControls(DataMessage message, View.OnClickListener listener, View.OnLongClickListener longListener) {
		DataMessageMediaAudio media = (DataMessageMediaAudio) message.getMedia();
		messageId = message.getId();
		if (bubble.isSelf()) {
			ensureDownloadTag(message, media.getFileName());
		} else {
			this.updateDownloadState(message, media.getFileName());
		}
		String utterance = media.getUtterance();
		if (org.apache.commons.lang3.StringUtils.isNotBlank(utterance)) {
			durationText.setVisibility(View.VISIBLE);
			durationText.setText(utterance);
		}
		bubble.getSession().getRootView().setOnClickListener(listener);
		bubble.getSession().getRootView().setTag(message);
		bubble.getSession().getRootView().setFocusable(false);

		bubble.getMessageStore().getLayout().setOnClickListener(listener);
		bubble.getMessageStore().getLayout().setTag(message);
		bubble.getMessageStore().getLayout().setFocusable(false);

		// A row bound while its own message plays shows the remaining seconds and keeps the bar
		// unclickable. Any other row shows the full duration, so 75 s shows "01:15". The padded
		// format is trimmed back to mm:ss.
		if (player != null && player.isPlaying() && messageId == player.callback.messageId) {
			durationText.setText(String.format(" %02d:%02d ", playbackSeconds / 60, playbackSeconds % 60).trim());
			progressBar.setOnClickListener(null);
		} else {
			durationText.setText(String.format(" %02d:%02d ", media.getDuration() / 60, media.getDuration() % 60).trim());
		}
		this.clickListener = listener;
		durationText.setOnClickListener(listener);
		playButton.setOnClickListener(listener);
		durationText.setOnLongClickListener(longListener);
		playButton.setOnLongClickListener(longListener);

		// The holder is stored under TAG_AUDIO_DRAWER, which lets code holding only the label or
		// button reach this holder.
		durationText.setTag(R.id.TAG_AUDIO_DRAWER, this);
		playButton.setTag(R.id.TAG_AUDIO_DRAWER, this);
		durationText.setTag(message);
		playButton.setTag(message);
		durationText.setTag(durationText.getId(), bubble.getMessageStore().getProgressView());
		playButton.setTag(playButton.getId(), bubble.getMessageStore().getProgressView());

		progressBar.setOnClickListener(listener);
		progressBar.setOnLongClickListener(longListener);
		progressBar.setTag(message);
		progressBar.setTag(progressBar.getId(), bubble.getMessageStore().getProgressView());

		//for menu
		bubble.getMessageStore().getProgressView().setTag(message);
		bubble.getMessageStore().getProgressView().setTag(bubble.getMessageStore().getProgressView().getId(), bubble.getMessageStore().getProgressLayout());

		durationText.setVisibility(View.VISIBLE);
		// The progress layout is made visible only for other senders' messages.
		if (!bubble.isSelf())
			bubble.getMessageStore().setProgressVisibility(View.VISIBLE);

		// The bar's maximum is the duration in seconds, matching the one-step-per-second progress
		// set by PlaybackTimeUpdater.
		int max = media.getDuration();
		progressBar.setMax(max);
		// The progress drawable depends on whether the local user sent the message.
		if (message.getSenderUsn().equals(DataContainer.getMyUsn())) {
			Drawable background = progressBar.getContext().getResources().getDrawable(R.drawable.chat_balloon_progress);
			progressBar.setProgressDrawable(background);
		} else {
			Drawable background = progressBar.getContext().getResources().getDrawable(R.drawable.chat_balloon_progress_other);
			progressBar.setProgressDrawable(background);
		}
	}

	/**
	 * Keyed by the file name's hashCode. The branches match AttachmentMessageHolder: state -2
	 * binds a new job or detaches an active one, state 1 while running detaches it, and any other
	 * state cancels the job and drops its holder.
	 */
	private void updateDownloadState(final DataMessage msg, final String fileName) {
		if (bubble.getController().getProgressHolderManager().getHolder(fileName.hashCode()) == null) {
			bubble.getMessageStore().getProgressView().setProgress(0);
		}
		ProgressHolderManager.KeyedProgressBar progress = bubble.getController().getProgressHolderManager().getOrCreateHolder(fileName.hashCode());
		bubble.getController().getProgressHolderManager().bindProgressBar(fileName.hashCode(), progress, bubble.getMessageStore().getProgressView());
		if (msg.getState() == -2 && !ThreadDownloadManager.isJobActive(fileName)) {
			ThreadDownloadManager.bindProgressBar(fileName, progress);
			if (msg.getContentType() == 6) {
				ThreadDownloadManager.unbindProgressBar(fileName, progress);
			} else {
				bubble.getMessageStore().getProgressView().setProgress(0);
			}
		} else if (msg.getState() == -2 && ThreadDownloadManager.isJobActive(fileName)) {
			ThreadDownloadManager.unbindProgressBar(fileName, progress);
		} else if (msg.getState() == 1 && ThreadDownloadManager.isRunning(fileName)) {
			ThreadDownloadManager.unbindProgressBar(fileName, progress);
		} else {
			ThreadDownloadManager.cancelJob(fileName);
			bubble.getController().getProgressHolderManager().removeHolder(fileName.hashCode());
		}
	}

	/**
	 * If a transfer for this file is still running, the row's progress view is detached from it.
	 */
	private void ensureDownloadTag(final DataMessage msg, String fileName) {
		if (ThreadDownloadManager.isRunning(fileName)) {
			ThreadDownloadManager.unbindProgressBar(fileName, bubble.getMessageStore().getProgressView());
		}
	}
	
	/**
	 * Length is the span the bar's progress is measured against. Each tick sets the progress to
	 * Length minus the remaining seconds. Selecting the message that is already playing stops it
	 * and returns without starting again.
	 */
	public void playAudio(DataMessage message, String fileName, int Length) {
		DataMessageMediaAudio media = (DataMessageMediaAudio) message.getMedia();
		progressBar.setOnClickListener(null);

		// The path is the room's audio directory followed by the file name.
		String filePath = "" + StorageDirectories.getAudioUserDirectory(message.getRoomId()) + fileName;
		File audioFile = new File(filePath);

		// The previous playback's timer is cancelled before any branch, so its ticks stop even
		// when this call plays nothing.
		stopTimer();
		if (!audioFile.exists()) {
			MessageDispatcher.showToast(R.string.audio_file_not_exist, Toast.LENGTH_SHORT);
			progressBar.setOnClickListener(clickListener);
			return;
		}

		if (player == null) {
			player = new AudioPlayer();
		} else if (player.isPlaying()) {
			// selecting the message that is playing stops it
			if (player.callback.messageId != this.messageId) {
				if (player.callback != null && player.callback.messageId == player.callback.messageId) {
					player.callback.resetPlayback();
				}
			}
			player.setPlaying(false);

			// The same message toggles playback off: the row returns to its full duration and
			// nothing new starts.
			if (player.callback.messageId == this.messageId) {
				this.resetPlayback();
				return; // without new playing
			}
		}

		Thread t = null;
		playbackSeconds = 0;
		player.setPlaying(true);
		player.setFile(audioFile);
		player.setOnCompletionListener(new AudioCompletionListener(this, message));
		// Marks this holder as the one playing. Rebinding rows and timer ticks compare message ids
		// against it.
		player.callback = this;

		// The player is a Runnable and plays on its own thread, off the UI thread.
		t = new Thread(player, "audioPlayerInAudioMsg");
		t.start();

		// The counter starts at the full duration and counts down once per tick.
		playbackSeconds = media.getDuration();
		// A cancelled java.util.Timer cannot schedule again, so a new one is made after stopTimer
		// or stopPlayback has dropped the old one.
		if (playbackTimer == null) {
			playbackTimer = new Timer("playTimer");
		}

		// The first tick runs after 10 ms, then one every 1000 ms.
		playbackTimer.scheduleAtFixedRate(new PlaybackTimerTask(Length, message.getId()), 10, 1000);
	}

	private void resetPlayback() {
		DataMessage message = (DataMessage) playButton.getTag();
		if (message != null) {
			DataMessageMediaAudio dmma = (DataMessageMediaAudio) message.getMedia();
			durationText.setText(String.format(Locale.US, "%02d:%02d", dmma.getDuration() / 60, dmma.getDuration() % 60));
			progressBar.setProgress(0);
			progressBar.setOnClickListener(clickListener);
		}
	}

	private void stopTimer() {
		if (playbackTimer != null) {
			playbackTimer.cancel();
			playbackTimer = null;
		}
	}

	/**
	 * ownTimer captures the timer that is current when the task is built, which is the timer it is
	 * scheduled on. With a duration and Length of 30, the ticks show 00:30 down to 00:01 as
	 * progress goes 0 to 29. A final tick shows 00:00 and cancels the timer.
	 */
	public class PlaybackTimerTask extends TimerTask {
		int remainingSeconds;
		int messageId = -1;
		Timer ownTimer = playbackTimer;

		public PlaybackTimerTask(int remain, int messageId) {
			this.remainingSeconds = remain;
			this.messageId = messageId;
		}

		AudioMessageHolder getHolder() {
			return AudioMessageHolder.this;
		}

		/**
		 * Updates only while the player is playing this task's message, and stops its own timer
		 * once the counter reaches 0.
		 */
		@Override
		public void run() {
			if (player != null && player.isPlaying() && messageId == player.callback.messageId) {
				// TimerTask runs on the timer's own thread, so the view change is posted to run on
				// the UI thread.
				durationText.post(new PlaybackTimeUpdater(this));
			}

			if (playbackSeconds == 0) {
				ownTimer.cancel();
			}
		}
	}

	/**
	 * Static, so it stops playback for whichever holder owns it. The next playAudio then builds a
	 * fresh player and timer.
	 */
	public static void stopPlayback() {
		if (player != null) {
			player.setPlaying(false);
			player = null;
		}
		if (playbackTimer != null) {
			playbackTimer.cancel();
			playbackTimer = null;
		}
	}
}
