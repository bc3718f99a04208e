/*
 * Shows the loaded bitmap in the invitation screen's thumbnail view through MessageDispatcher,
 * whatever the result code; data must be a Bitmap or the cast fails.
 */
package kr.co.rensafen.social.ui;

import android.graphics.Bitmap;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class SocialInvitationImageCallback implements ResultCallback {

	final SocialInvitationActivity activity;

	SocialInvitationImageCallback(SocialInvitationActivity component) {
		super();
		activity = component;
	}

	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		Bitmap bmp = (Bitmap)data;
		MessageDispatcher.showPositionedImage(
				activity.thumbnailView, bmp, 0, true);
	}

}
