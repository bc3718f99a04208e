/*
 * Click handler for a MessageDialog button. It records terms agreement through
 * SocialTaskQueue.setAgreeTerms(true), then dismisses the dialog it was built with.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;

class AgreeClickListener implements View.OnClickListener {
	
	final SelfStickerCompleteActivity activity;
	
	private final MessageDialog dialog;
	
	AgreeClickListener(SelfStickerCompleteActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		SocialTaskQueue.setAgreeTerms(true);
		dialog.dismiss();
	}
}
