/*
 * Runs when the media player reaches the end of the media: it sets both of the view's state fields
 * to the same value, hides any attached controller, and then passes the view's own player to the
 * completion callback, if one is registered.
 */
package kr.co.rensafen.social.album;

import android.media.MediaPlayer;

class CompletionListener implements android.media.MediaPlayer.OnCompletionListener {

	CompletionListener(CustomVideoView videoView) {
		this.videoView = videoView;
	}

	public void onCompletion(MediaPlayer mp) {
		videoView.currentState = 5;
		videoView.targetState = 5;
		if (videoView.mediaController != null)
			videoView.mediaController.hide();
		if (videoView.completionCallback != null)
			videoView.completionCallback.onCompletion(videoView.mediaPlayer);
	}

	final CustomVideoView videoView;
}
