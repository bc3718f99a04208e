/*
 * Closes the movie sticker activity by calling finish on it, whichever view the listener is
 * attached to.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

	final MovieStickerMakeActivity activity;

	FinishClickListener(MovieStickerMakeActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
