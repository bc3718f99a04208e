/*
 * Hides the photo editor's popup on tap and stores the preference selfsticker.popup.1 as true, so
 * the dismissal persists across launches.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PrefManager;

class PopupHintDismissClickListener implements View.OnClickListener {

	final PhotosStickerEditActivity activity;

	PopupHintDismissClickListener(PhotosStickerEditActivity instance) {
		this.activity = instance;
	}

	@Override
	public void onClick(View v) {
		activity.findViewById(R.id.popup).setVisibility(View.GONE);
		// The flag is written with the activity as context, after the view is hidden.
		PrefManager.getInstance().putBoolean(activity,
				"selfsticker.popup.1", true);
	}
}
