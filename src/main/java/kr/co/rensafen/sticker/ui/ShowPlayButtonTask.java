/*
 * Makes the play button in the owner's activity visible; it touches a view, so it must run on the
 * UI thread.
 */
package kr.co.rensafen.sticker.ui;

import android.view.View;
import android.widget.ImageButton;

import kr.co.rensafen.R;

class ShowPlayButtonTask implements Runnable {

	final StickerPlayCallback owner;

	ShowPlayButtonTask(StickerPlayCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ImageButton btn = (ImageButton)owner.owner.activity.findViewById(R.id.btnStickerPlay);
		btn.setVisibility(View.VISIBLE);
	}
}
