/*
 * Hides the hint view at once and, in the same tap, stores true under the preference key, with the
 * activity as the context for PrefManager.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PrefManager;

/**
 * Closes the cut screen's hint for good ("selfsticker.popup.4").
 */
class PopupCloseListener implements View.OnClickListener {

	final SelfStickerCutActivity activity;

	PopupCloseListener(SelfStickerCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.findViewById(R.id.popup).setVisibility(View.GONE);
		PrefManager.getInstance().putBoolean(activity, "selfsticker.popup.4", true);
	}
}
