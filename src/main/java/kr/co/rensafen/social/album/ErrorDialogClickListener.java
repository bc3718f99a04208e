/*
 * Confirm-button handler for the error dialog built by ErrorDialogHandler.
 */
package kr.co.rensafen.social.album;

import android.content.DialogInterface;

class ErrorDialogClickListener implements android.content.DialogInterface.OnClickListener {

	ErrorDialogClickListener(ErrorDialogHandler handler) {
		this.handler = handler;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The error callback gets zeros for both codes, and it runs only when a completion
		// callback is also registered.
		if (handler.videoView.completionCallback != null && handler.videoView.errorCallback != null)
			handler.videoView.errorCallback.onError(handler.videoView.mediaPlayer, 0, 0);
	}

	final ErrorDialogHandler handler;
}
