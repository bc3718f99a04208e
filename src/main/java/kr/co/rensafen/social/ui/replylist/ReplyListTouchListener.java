/*
 * Hides the keyboard and the emoticon panel when a touch starts on the reply list.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.MotionEvent;
import android.view.View;

class ReplyListTouchListener implements View.OnTouchListener {

	final SocialReplyListActivity activity;

	ReplyListTouchListener(SocialReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.hideKeyboardAndPanel();
		}
		// Returning false leaves the touch unconsumed, so the list still handles scrolling and
		// clicks.
		return false;
	}
}
