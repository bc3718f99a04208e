/*
 * Runnable that hides the soft keyboard through contentEditText's window token and clears that
 * field's emoticonShown flag; it does nothing while contentEditText is null.
 */
package kr.co.rensafen.social.ui.editor;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the keyboard.
 */
class HideKeyboardRunnable implements Runnable {
	final SocialPostActivity activity;

	HideKeyboardRunnable(final SocialPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.contentEditText != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.contentEditText.getWindowToken(), 0);
			activity.contentEditText.emoticonShown = false;
		}
	}
}
