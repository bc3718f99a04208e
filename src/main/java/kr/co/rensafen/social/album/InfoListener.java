/*
 * Forwards player info events to the view's info callback, if one is registered.
 */
package kr.co.rensafen.social.album;

import android.media.MediaPlayer;

class InfoListener implements android.media.MediaPlayer.OnInfoListener {

	InfoListener(CustomVideoView videoView) {
		this.videoView = videoView;
	}

	public boolean onInfo(MediaPlayer player, int arg1, int arg2) {
		if (videoView.infoCallback != null)
			return videoView.infoCallback.onInfo(player, arg1, arg2);
		// With no callback, the event is reported as not handled.
		return false;
	}

	final CustomVideoView videoView;
}
