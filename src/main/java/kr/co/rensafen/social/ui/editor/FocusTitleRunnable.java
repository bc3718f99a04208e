/*
 * Runnable that picks the field for the soft keyboard from the activity's post type, then shows
 * the keyboard on it and sets the emoticonShown flag on contentEditText.
 */
package kr.co.rensafen.social.ui.editor;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import kr.co.rensafen.R;

/**
 * Brings up a keyboard on the current input field.
 */
class FocusTitleRunnable implements Runnable {
	final SocialPostActivity activity;

	FocusTitleRunnable(final SocialPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		View focusView = activity.contentEditText;

		// Post type 10 uses the edt_title view inside eventLayout and 11 the one inside
		// pollLayout; every other type keeps contentEditText.
		switch (activity.postType) {

		case 10: {
			focusView = activity.eventLayout.findViewById(R.id.edt_title);
			break;
		}

		case 11: {
			focusView = activity.pollLayout.findViewById(R.id.edt_title);
			break;
		}
		}

		// findViewById returns null when the layout has no edt_title view, and then neither the
		// keyboard nor the flag is touched.
		if (focusView != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);

			focusView.setFocusable(true);
			activity.contentEditText.emoticonShown = true;
		}

	}
}
