/*
 * Handles message 9921 for the invitation screen by showing dialog 102, unless the screen is
 * finishing; it swallows any exception and ignores other messages.
 */
package kr.co.rensafen.social.ui;

import android.os.Handler;
import android.os.Message;

class SocialInvitationHandler extends Handler {

	final SocialInvitationActivity activity;

	SocialInvitationHandler(SocialInvitationActivity component) {
		activity = component;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 9921:
			try {
				if (!activity.isFinishing()) {
					activity.showDialog(102);
				}
			} catch (Exception e) {
			}
			break;
		}
	}
}
