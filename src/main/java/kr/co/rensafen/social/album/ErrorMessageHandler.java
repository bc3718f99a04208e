/*
 * Shows a fixed error message on any message it receives; the message's what is ignored.
 */
package kr.co.rensafen.social.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import kr.co.rensafen.R;

class ErrorMessageHandler extends Handler {

	ErrorMessageHandler(CustomVideoView videoView) {
		this.videoView = videoView;
	}

	public void handleMessage(Message message) {
		// The gate checks the chat room activity, but the dialog itself is built on the view's own
		// context. It cannot be cancelled, so confirming is what reaches the error callback.
		if (videoView.chatroomActivity != null && !videoView.chatroomActivity.isFinishing()) {
			(new AlertDialog.Builder(videoView.getContext())).setTitle(R.string.VideoView_error_title)
					.setMessage(R.string._st_category_store_dialog_error_title)
					.setPositiveButton(R.string.button_confirm, new ErrorMessageClickListener(this))
					.setCancelable(false).show();
		} else {
			// Fallback path: the toast is shown only when the view's context is an activity that
			// is not finishing. Otherwise nothing is shown.
			boolean activeActivity = videoView.getContext() instanceof Activity
					&& !((Activity) videoView.getContext()).isFinishing();
			if (activeActivity)
				Toast.makeText(videoView.getContext(), R.string._st_category_store_dialog_error_title, Toast.LENGTH_SHORT).show();
		}
	}

	final CustomVideoView videoView;
}
