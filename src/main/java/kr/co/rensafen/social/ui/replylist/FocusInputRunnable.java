/*
 * Runnable that moves input to the reply box: the list is made unfocusable so it cannot hold
 * focus, then the soft keyboard is requested for inputBox.
 */
package kr.co.rensafen.social.ui.replylist;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Brings up a keyboard and focus on the reply text.
 */
class FocusInputRunnable implements Runnable {
	final SocialReplyListActivity activity;

	FocusInputRunnable(final SocialReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Nothing happens while inputBox is null; ResetFocusRunnable is what makes the list
		// focusable again.
		if (activity.inputBox != null) {

			activity.listView.setFocusable(false);
			activity.listView.setFocusableInTouchMode(false);

			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(activity.inputBox, InputMethodManager.SHOW_IMPLICIT);

			activity.inputBox.setFocusable(true);

		}
	}
}
