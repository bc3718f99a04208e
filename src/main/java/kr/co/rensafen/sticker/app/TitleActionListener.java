package kr.co.rensafen.sticker.app;

import kr.co.rensafen.ui.TitleLayer;

/**
 * Cut screen title: back (2) leaves, asking first when something is marked; next (3) cuts the
 * marked part out.
 */
class TitleActionListener implements TitleLayer.ActionListener {

	final SelfStickerCutActivity activity;

	TitleActionListener(SelfStickerCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int actionId, Object data) {
		switch (actionId) {
		case 2:
			if (!activity.confirmExit()) {
				activity.exitEditor();
			}
			break;
		case 3:
			if (activity.photoLoaded) {
				activity.showLoadingDialog();
			}
			break;
		}
	}
}
