/*
 * Click handler that ends SelfStickerCompleteActivity through finishWithResult(), whichever view
 * it is attached to.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	
	final SelfStickerCompleteActivity activity;
	
	SubmitClickListener(SelfStickerCompleteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finishWithResult();
	}
}
