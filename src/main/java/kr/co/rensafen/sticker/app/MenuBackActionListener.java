/*
 * Reacts only to action id 2. It finishes the menu without setting a result, and any other id is
 * ignored.
 */
package kr.co.rensafen.sticker.app;

import kr.co.rensafen.ui.TitleLayer;

/**
 * Title back button (2) closes the menu.
 */
class MenuBackActionListener implements TitleLayer.ActionListener {

	final SelfStickerMenuActivity activity;

	MenuBackActionListener(SelfStickerMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int actionId, Object data) {
		if (actionId == 2) {
			activity.finish();
		}
	}
}
