/*
 * Plays one video URI on this view's surface with a MediaPlayer. It keeps the state the player is
 * in apart from the state callers asked for, so start, pause and seek calls made before the player
 * is ready still count. setVideoPath stores the URI and calls openVideo, which returns early until
 * a surface holder is set, then builds a new player, attaches listener objects that hold this
 * view, and begins asynchronous preparation. onMeasure fits the video's aspect ratio into the
 * space it is given.
 */
package kr.co.rensafen.social.album;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import net.dreamtobe.util.log.Logger;

/**
 * Surface view that plays one video path through a MediaPlayer, for the album player.
 * States: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed.
 * targetState is the state asked for; the player reaches it once it is prepared and the surface
 * matches the video size (PreparedListener, SurfaceCallback).
 */
public class CustomVideoView extends SurfaceView {
	final String logTag = "CustomVideoView";

	int currentState = 0;
	int targetState = 0;
	MediaPlayer mediaPlayer;
	SurfaceHolder surfaceHolder;
	CustomMediaController mediaController;
	/** Activity that shows error dialogs; the view's own context is used when it is gone. */
	Activity chatroomActivity;
	final Handler messageHandler = new ErrorDialogHandler(this);
	final Handler openErrorHandler = new ErrorMessageHandler(this);

	MediaPlayer.OnCompletionListener completionCallback;
	MediaPlayer.OnErrorListener errorCallback;
	MediaPlayer.OnPreparedListener preparedCallback;
	MediaPlayer.OnInfoListener infoCallback;
	MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;

	boolean canPause;
	boolean canSeekForward;
	boolean canSeekBackward;
	int videoWidth;
	int videoHeight;
	int surfaceWidth;
	int surfaceHeight;
	/**
	 * Position in milliseconds that seekTo asked for while no seek was possible; 0 means none is
	 * pending.
	 */
	int seekWhenPrepared;
	/** Last buffering percentage reported while streaming. */
	int percent;

	private Uri uri;

	public CustomVideoView(Context context) {
		super(context);
		init(context);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		if (context instanceof Activity) {
			chatroomActivity = (Activity) context;
		}
		// Registered here because openVideo returns early while surfaceHolder is null, and the
		// callback gives it another chance.
		getHolder().addCallback(new SurfaceCallback(this));
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setVideoPath(String path) {
		uri = Uri.parse(path);
		// A new path starts from the beginning rather than at a seek asked for on the previous
		// video.
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		completionCallback = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		errorCallback = l;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		preparedCallback = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		infoCallback = l;
	}

	/**
	 * Opens the player once both a path and a surface exist; the surface callback calls it again.
	 */
	void openVideo() {
		if (uri == null || surfaceHolder == null) {
			return;
		}
		// False keeps targetState, so a start() called before the surface existed still counts for
		// the new player.
		releaseMediaPlayer(false);
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new PreparedListener(this));
			mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
			mediaPlayer.setOnCompletionListener(new CompletionListener(this));
			mediaPlayer.setOnErrorListener(new ErrorListener(this));
			mediaPlayer.setOnInfoListener(new InfoListener(this));
			if (bufferingUpdateListener != null) {
				mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
			}
			// Cleared so getBufferPercentage does not report the previous video's progress.
			percent = 0;
			mediaPlayer.setDataSource(getContext(), uri);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
			// Set only after prepareAsync returns; an exception in any step above goes to the
			// catch block, which sets the error state instead.
			currentState = 1;
			if (mediaController != null) {
				mediaController.setEnabled(isInPlaybackState());
			}
		} catch (Exception e) {
			Log.w(logTag, "Unable to open content: " + uri, e);
			Logger.log(16, "openVideo failed");
			// Both states go to -1, so isInPlaybackState stays false and the controls do nothing
			// until setVideoPath opens a video again.
			currentState = -1;
			targetState = -1;
			openErrorHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Releases the player; clearTarget also forgets a pending start.
	 */
	void releaseMediaPlayer(boolean clearTarget) {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = 0;
			if (clearTarget) {
				targetState = 0;
			}
		}
	}

	private boolean isInPlaybackState() {
		// True only for states 2 to 5 with a player. For example, state 1 (preparing) gives false,
		// so getDuration returns -1 and getCurrentPosition returns 0.
		return mediaPlayer != null && currentState != -1 && currentState != 0 && currentState != 1;
	}

	public void start() {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			currentState = 3;
		}
		// Recorded even when the player is not ready, so the start is remembered for after
		// preparation.
		targetState = 3;
	}

	public void pause() {
		// A paused or completed player is left as it is, but targetState still becomes 4.
		if (isInPlaybackState() && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			currentState = 4;
		}
		targetState = 4;
	}

	public int getDuration() {
		return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
	}

	public int getCurrentPosition() {
		return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
	}

	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
			seekWhenPrepared = 0;
		} else {
			// Kept for later when the player cannot seek yet; a seek that runs directly clears any
			// earlier pending one.
			seekWhenPrepared = msec;
		}
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	public int getBufferPercentage() {
		return mediaPlayer != null ? percent : 0;
	}

	public boolean canPause() {
		return canPause;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		// Keeps the video's aspect ratio inside the space given.
		if (videoWidth > 0 && videoHeight > 0) {
			// Cross-multiplying compares the aspect ratios without division. For a 1920x1080 video
			// in a 1080x1080 space, 1920*1080 > 1080*1080, so height becomes 1080*1080/1920 = 607
			// after integer division.
			if (videoWidth * height > width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else if (videoWidth * height < width * videoHeight) {
				// For a 720x1280 video in 1080x1080, width becomes 1080*720/1280 = 607 and the
				// height is kept.
				width = height * videoWidth / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}
}
