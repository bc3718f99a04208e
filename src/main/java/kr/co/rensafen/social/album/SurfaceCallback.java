/*
 * Ties the player to the view's drawing surface. Creating the surface stores the holder and opens
 * the video. A size change starts playback once the surface matches the video size. Destroying the
 * surface clears the holder, hides the controller and releases the player.
 */
package kr.co.rensafen.social.album;

import android.view.SurfaceHolder;

import net.dreamtobe.util.log.Logger;

class SurfaceCallback implements android.view.SurfaceHolder.Callback {

	SurfaceCallback(CustomVideoView videoView) {
		this.videoView = videoView;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Logger.log(16, "Call surfaceChanged");
		Logger.log(16, (new StringBuilder("Call surfaceChanged w :: ")).append(w).toString());
		Logger.log(16, (new StringBuilder("Call surfaceChanged h :: ")).append(h).toString());
		Logger.log(16, (new StringBuilder("Call surfaceChanged mTargetState :: ")).append(videoView.targetState).toString());
		videoView.surfaceWidth = w;
		videoView.surfaceHeight = h;
		boolean isValidState = videoView.targetState == 3;
		// Playback starts here only for a live player whose target state is 3 and whose video size
		// matches the new surface exactly. This is the other half of the size check in
		// PreparedListener.onPrepared.
		boolean hasValidSize = videoView.videoWidth == w && videoView.videoHeight == h;
		Logger.log(16, (new StringBuilder("Call surfaceChanged hasValidSize :: ")).append(hasValidSize).toString());
		if (videoView.mediaPlayer != null && isValidState && hasValidSize) {
			// A seek requested before the surface was ready is applied before start.
			if (videoView.seekWhenPrepared != 0)
				videoView.seekTo(videoView.seekWhenPrepared);
			videoView.start();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Logger.log(16, "Call surfaceCreated");
		videoView.surfaceHolder = holder;
		videoView.openVideo();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.log(16, "Call surfaceDestroyed");
		// The holder is cleared before release, since the surface is no longer usable.
		videoView.surfaceHolder = null;
		if (videoView.mediaController != null)
			videoView.mediaController.hide();
		videoView.releaseMediaPlayer(true);
	}

	final CustomVideoView videoView;
}
