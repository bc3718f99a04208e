/*
 * Inflates the controller layout into itself and wires each control to a listener class that calls
 * back into this view through package fields. setMediaPlayer links player and controller both
 * ways. show does nothing until setIsPrepared(true) has been called and a player is set. While the
 * controls show, message 2 refreshes progress and message 1, posted after a timeout, hides them;
 * hide stops the refreshing. The seek bar runs from 0 to 1000, a per-mille of the duration.
 */
package kr.co.rensafen.social.album;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import kr.co.rensafen.R;

/**
 * Play/pause, rewind (5 s), fast-forward (15 s) and a seek bar over a CustomVideoView. Message 1
 * of messageHandler hides the controls, message 2 refreshes the progress once a second.
 */
public class CustomMediaController extends FrameLayout {
	CustomVideoView mediaPlayer;
	boolean showing;
	/**
	 * While true, updateProgress leaves the bar and labels alone, so refreshes don't move the
	 * thumb under the user's finger.
	 */
	boolean dragging;
	/** When set, the seek bar seeks only on release (streamed video). */
	boolean anchored;
	TextView currentTimeView;
	final Handler messageHandler = new ControllerHandler(this);

	private TextView endTimeView;
	private SeekBar progressBar;
	private ImageButton pauseButton;
	private boolean prepared;

	public CustomMediaController(Context context) {
		super(context);
		init(context);
	}

	public CustomMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.social_video_controller, this, true);
		root.setOnTouchListener(new ShowControlsTouchListener(this));
		pauseButton = (ImageButton) root.findViewById(R.id.video_controller_pause);
		pauseButton.setOnClickListener(new PlayToggleClickListener(this));
		root.findViewById(R.id.video_controller_rew).setOnClickListener(new RewindClickListener(this));
		root.findViewById(R.id.video_controller_ffwd).setOnClickListener(new FastForwardClickListener(this));
		progressBar = (SeekBar) root.findViewById(R.id.video_controller_progress);
		// 1000 steps give per-mille precision; updateProgress maps the position onto this range.
		progressBar.setMax(1000);
		progressBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		currentTimeView = (TextView) root.findViewById(R.id.video_controller_time_current);
		endTimeView = (TextView) root.findViewById(R.id.video_controller_time);
	}

	public void setMediaPlayer(CustomVideoView player) {
		mediaPlayer = player;
		// The back-link lets the video view reach this controller.
		player.mediaController = this;
		updatePlayPauseButton();
	}

	/**
	 * A touch on the target toggles the controls (PlayPauseTouchListener).
	 */
	public void setTouchListenerTarget(View target) {
		target.setOnTouchListener(new PlayPauseTouchListener(this));
	}

	/**
	 * Until the video is prepared the controls stay hidden.
	 */
	public void setIsPrepared(boolean prepared) {
		this.prepared = prepared;
	}

	public void show() {
		showFor(3000);
	}

	void showFor(int timeout) {
		if (!prepared || mediaPlayer == null) {
			return;
		}
		// Only the first show refreshes progress and turns the view visible; a repeat call just
		// restarts the timer.
		if (!showing) {
			updateProgress();
			setVisibility(View.VISIBLE);
			showing = true;
		}
		updatePlayPauseButton();
		messageHandler.sendEmptyMessage(2);
		// Any pending hide is dropped before a new one is queued. A timeout of 0 keeps the
		// controls up until hide is called.
		messageHandler.removeMessages(1);
		if (timeout != 0) {
			messageHandler.sendMessageDelayed(messageHandler.obtainMessage(1), timeout);
		}
	}

	public void hide() {
		if (showing) {
			messageHandler.removeMessages(2);
			setVisibility(View.INVISIBLE);
			showing = false;
		}
	}

	/**
	 * Moves the bar and the time labels to the player's position and returns that position.
	 */
	int updateProgress() {
		if (mediaPlayer == null || dragging) {
			return 0;
		}
		int position = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		if (duration > 0) {
			// Multiplying as long keeps position times 1000 from overflowing int: 90,000 ms of
			// 360,000 ms gives 250. A zero or unknown duration leaves the bar where it was.
			progressBar.setProgress((int) (1000L * position / duration));
		}
		// The buffer percentage (0 to 100) times 10 fits the 0 to 1000 bar.
		progressBar.setSecondaryProgress(mediaPlayer.getBufferPercentage() * 10);
		if (endTimeView != null) {
			endTimeView.setText(stringForTime(duration));
		}
		if (currentTimeView != null) {
			currentTimeView.setText(stringForTime(position));
		}
		return position;
	}

	/**
	 * Formats milliseconds as m:ss, or h:mm:ss from one hour on.
	 */
	String stringForTime(int timeMs) {
		// Negative times show as 0:00. For example, 3,725,000 ms is 3725 s, which is 1 h, 2 min
		// and 5 s, shown as 1:02:05; 65,000 ms shows as 1:05. Locale.US keeps the digits ASCII.
		int totalSeconds = Math.max(timeMs, 0) / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}

	void doPauseResume() {
		// Toggles by asking the player's current state, then refreshes the button icon to match.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
		updatePlayPauseButton();
	}

	void updatePlayPauseButton() {
		if (pauseButton == null || mediaPlayer == null) {
			return;
		}
		pauseButton.setImageResource(mediaPlayer.isPlaying() ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (pauseButton != null) {
			pauseButton.setEnabled(enabled);
		}
		if (progressBar != null) {
			progressBar.setEnabled(enabled);
		}
		// Only the pause button and the seek bar are enabled or disabled here; the rewind and
		// fast-forward buttons keep their state.
		super.setEnabled(enabled);
	}
}
