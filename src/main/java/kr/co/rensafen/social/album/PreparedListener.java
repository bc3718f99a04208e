/*
 * Runs once the player is prepared. It records the prepared state, clears both seek flags,
 * notifies the prepared callback, enables the controller, and stores the video size. It then
 * applies any pending seek and decides whether to start playback now or to leave the start to
 * SurfaceCallback.surfaceChanged, which starts playback once the surface matches the video size.
 */
package kr.co.rensafen.social.album;

import android.media.MediaPlayer;

import net.dreamtobe.util.log.Logger;

class PreparedListener implements android.media.MediaPlayer.OnPreparedListener {

	PreparedListener(CustomVideoView videoView) {
		this.videoView = videoView;
	}

	public void onPrepared(MediaPlayer mp) {
		videoView.currentState = 2;
		Logger.log(16, "onPrepared called");
		Logger.log(16, "Duration: ===> %d", new Object[] { Integer.valueOf(mp.getDuration()) });
		Logger.log(16, "Video size: ===> %dx%d",
				new Object[] { Integer.valueOf(mp.getVideoWidth()), Integer.valueOf(mp.getVideoHeight()) });
		videoView.canPause = true;
		CustomVideoView target = videoView;
		// The assignment chain sets canSeekForward to false, then copies that same false into
		// canSeekBackward.
		boolean seekable = videoView.canSeekForward = false;
		target.canSeekBackward = seekable;
		if (videoView.preparedCallback != null)
			videoView.preparedCallback.onPrepared(videoView.mediaPlayer);
		if (videoView.mediaController != null)
			videoView.mediaController.setEnabled(true);
		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();
		// A nonzero seekWhenPrepared is a seek requested before preparation finished, and it is
		// replayed here.
		int seekPosition = videoView.seekWhenPrepared;
		if (seekPosition != 0)
			videoView.seekTo(seekPosition);
		// When the video has a size, the surface holder is fixed to it. Playback starts here only
		// if the surface already has that exact size; otherwise surfaceChanged starts it after
		// resizing.
		if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
			Logger.log(16,
					(new StringBuilder("onPrepared called  1 video size: ")).append(videoView.videoWidth).append("/")
							.append(videoView.videoHeight).toString());
			videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
			if (videoView.surfaceWidth == videoView.videoWidth && videoView.surfaceHeight == videoView.videoHeight) {
				Logger.log(16,
						(new StringBuilder("onPrepared called 2 video size: ")).append(videoView.videoWidth)
								.append("/").append(videoView.videoHeight).toString());
				// Starts only when the target state is 3. Otherwise, a paused player that has a
				// pending seek or a position past 0 shows the controller with timeout 0.
				if (videoView.targetState == 3) {
					videoView.start();
					if (videoView.mediaController != null)
						videoView.mediaController.show();
				} else if (!videoView.isPlaying()
						&& (seekPosition != 0 || videoView.getCurrentPosition() > 0) && videoView.mediaController != null)
					videoView.mediaController.showFor(0);
			}
		} else if (videoView.targetState == 3) {
			// A zero width or height leaves no surface size to wait for, so playback starts
			// straight away when the target state is 3.
			Logger.log(16, (new StringBuilder("onPrepared called  3")).append(videoView.targetState).toString());
			videoView.start();
			return;
		}
	}

	final CustomVideoView videoView;
}
