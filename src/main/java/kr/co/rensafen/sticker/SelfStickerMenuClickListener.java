/*
 * Click handler that opens SelfStickerMenuActivity, using the context of the owning panel view.
 */
package kr.co.rensafen.sticker;

import android.content.Intent;
import android.view.View;

import kr.co.rensafen.sticker.app.SelfStickerMenuActivity;

class SelfStickerMenuClickListener implements View.OnClickListener {

	final StickerPanelView owner;

	SelfStickerMenuClickListener(StickerPanelView view) {
		owner = view;
	}

	@Override
	public void onClick(View v) {
		// The intent carries no extras or flags.
		Intent intent = new Intent(owner.getContext(), SelfStickerMenuActivity.class);
		owner.getContext().startActivity(intent);
	}
}
