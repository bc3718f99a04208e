/*
 * Global layout listener that toggles the emoticon panel on the first layout pass, then removes
 * itself from the stored observer so it fires only once.
 */
package kr.co.rensafen.social.ui.replylist;

import android.view.ViewTreeObserver;

/**
 * Updates the activity layout once, on the first global layout.
 */
class ReplyLayoutDoneListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final ViewTreeObserver observer;
	final SocialReplyListActivity activity;

	ReplyLayoutDoneListener(final SocialReplyListActivity activity,
			ViewTreeObserver observer) {
		this.activity = activity;
		this.observer = observer;
	}

	@Override
	public void onGlobalLayout() {
		activity.toggleEmoticonPanel();
		observer.removeGlobalOnLayoutListener(this);
	}

}
