/*
 * Finishes the text-input screen when its dialog is cancelled, so cancelling the dialog also
 * closes the screen.
 */
package kr.co.rensafen.social.ui;

import android.content.DialogInterface;

class SocialInfoInputCancelListener implements DialogInterface.OnCancelListener {

	final SocialInfoInputActivity activity;

	SocialInfoInputCancelListener(SocialInfoInputActivity component) {
		super();
		activity = component;
	}

	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}

}
