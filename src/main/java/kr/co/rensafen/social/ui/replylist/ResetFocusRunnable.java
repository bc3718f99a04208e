/*
 * Runnable that makes the list view focusable again, in and out of touch mode, undoing
 * FocusInputRunnable.
 */
package kr.co.rensafen.social.ui.replylist;

/**
 * Resets the focus on the list view.
 */
class ResetFocusRunnable implements Runnable {
	final SocialReplyListActivity activity;

	ResetFocusRunnable(final SocialReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.listView.setFocusable(true);
		activity.listView.setFocusableInTouchMode(true);
	}

}
