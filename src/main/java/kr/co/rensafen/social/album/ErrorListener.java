/*
 * Handles media player errors by logging both codes, putting the view into its error state, and
 * hiding any controller. When the view is attached to a window, it then posts a string resource id
 * to the view's message handler for display.
 */
package kr.co.rensafen.social.album;

import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;

import kr.co.rensafen.R;

class ErrorListener implements android.media.MediaPlayer.OnErrorListener {

	ErrorListener(CustomVideoView videoView) {
		this.videoView = videoView;
	}

	public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
		Log.d(videoView.logTag, (new StringBuilder("Error: ")).append(framework_err).append(",").append(impl_err)
				.toString());
		videoView.currentState = -1;
		videoView.targetState = -1;
		if (videoView.mediaController != null)
			videoView.mediaController.hide();
		// With no window token there is nothing to show a dialog on, so no message is posted.
		if (videoView.getWindowToken() != null) {
			int messageId = R.string.VideoView_error_text_unknown;
			// Framework code 200 gets its own message. Every other code uses the generic text.
			if (framework_err == 200)
				messageId = R.string.VideoView_error_text_invalid_progressive_playback;
			Message errorMessage = Message.obtain(videoView.messageHandler, messageId);
			videoView.messageHandler.sendMessage(errorMessage);
		}
		// Returning true reports the error as handled, so the player does not go on to call its
		// completion listener.
		return true;
	}

	final CustomVideoView videoView;
}
