/*
 * Confirm-button handler for the dialog built by ErrorMessageHandler.
 */
package kr.co.rensafen.social.album;

import android.content.DialogInterface;

class ErrorMessageClickListener implements android.content.DialogInterface.OnClickListener {

	ErrorMessageClickListener(ErrorMessageHandler handler) {
		this.handler = handler;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Unlike the dialog variant, this one needs only the error callback, and it passes zeros
		// for both codes.
		if (handler.videoView.errorCallback != null)
			handler.videoView.errorCallback.onError(handler.videoView.mediaPlayer, 0, 0);
	}

	final ErrorMessageHandler handler;
}
