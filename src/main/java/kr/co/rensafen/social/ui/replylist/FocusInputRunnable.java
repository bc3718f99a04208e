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
		if (activity.replyEdit != null) {

			// The list gives up focus first, so it cannot keep focus while the reply field gets
			// the keyboard. ResetFocusRunnable makes it focusable again.
			activity.replyListView.setFocusable(false);
			activity.replyListView.setFocusableInTouchMode(false);

			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(activity.replyEdit, InputMethodManager.SHOW_IMPLICIT);

			activity.replyEdit.setFocusable(true);

		}
	}
}
