package kr.co.rensafen.sticker.app;

import kr.co.rensafen.ui.TitleLayer;

/**
 * Title of a debug build: back (2) closes the menu.
 */
class MenuTitleActionListener implements TitleLayer.ActionListener {

	final SelfStickerMenuActivity activity;

	MenuTitleActionListener(SelfStickerMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int actionId, Object data) {
		if (actionId == 2) {
			activity.finish();
		}
	}
}
