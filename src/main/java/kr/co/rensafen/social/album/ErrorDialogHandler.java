/*
 * Shows a playback error to the user, using the string resource id carried in the message's what.
 */
package kr.co.rensafen.social.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import kr.co.rensafen.R;

class ErrorDialogHandler extends Handler {

	ErrorDialogHandler(CustomVideoView videoView) {
		this.videoView = videoView;
	}

	public void handleMessage(Message message) {
		int stringId = message.what;
		// Prefers a non-cancelable dialog on the chat room activity, so the confirm button is the
		// only way out. If that activity is missing or finishing, it falls back to a short toast.
		if (videoView.chatroomActivity != null && !videoView.chatroomActivity.isFinishing()) {
			(new AlertDialog.Builder(videoView.chatroomActivity)).setTitle(R.string.VideoView_error_title)
					.setMessage(stringId).setPositiveButton(R.string.button_confirm, new ErrorDialogClickListener(this))
					.setCancelable(false).show();
		} else {
			// The toast needs the view's context to be an activity that is not finishing.
			// Otherwise the error is shown nowhere.
			boolean activeActivity = videoView.getContext() instanceof Activity
					&& !((Activity) videoView.getContext()).isFinishing();
			if (activeActivity)
				Toast.makeText(videoView.getContext(), stringId, Toast.LENGTH_SHORT).show();
		}
	}

	final CustomVideoView videoView;
}
