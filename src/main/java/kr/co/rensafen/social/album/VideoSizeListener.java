/*
 * Keeps the view's stored video size in step with the player and fixes the surface holder to it.
 */
package kr.co.rensafen.social.album;

import android.media.MediaPlayer;

class VideoSizeListener implements android.media.MediaPlayer.OnVideoSizeChangedListener {

	VideoSizeListener(CustomVideoView videoView) {
		this.videoView = videoView;
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// The size is read back from the player rather than from the callback arguments.
		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();
		// A zero width or height is stored but not applied to the holder.
		if (videoView.videoWidth != 0 && videoView.videoHeight != 0)
			videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
	}

	final CustomVideoView videoView;
}
