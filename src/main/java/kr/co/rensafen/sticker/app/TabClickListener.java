package kr.co.rensafen.sticker.app;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	
	final SelfStickerCompleteActivity activity;
	
	TabClickListener(SelfStickerCompleteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Plays the sticker again (mode 2), whichever view was clicked.
		activity.stickerView.startSpriteAnimation(2);
	}
}
