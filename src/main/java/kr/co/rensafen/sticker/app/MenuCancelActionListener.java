package kr.co.rensafen.sticker.app;

import android.app.Activity;

import kr.co.rensafen.ui.TitleLayer;

/**
 * Title cancel button (3, right) closes the menu without a result.
 */
class MenuCancelActionListener implements TitleLayer.ActionListener {

	final SelfStickerMenuActivity activity;

	MenuCancelActionListener(SelfStickerMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int actionId, Object data) {
		if (actionId == 3) {
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		}
	}
}
