package kr.co.rensafen.social.ui.editor;

import android.view.View;

/**
 * Scrolls to the top of the screen.
 */
class ScrollToTopRunnable implements Runnable {
	final SocialPostActivity activity;

	ScrollToTopRunnable(final SocialPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// FOCUS_UP scrolls the scroll view to its top edge.
		activity.scrollView.fullScroll(View.FOCUS_UP);
	}
}
