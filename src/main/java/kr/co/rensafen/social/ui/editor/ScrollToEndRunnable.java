/*
 * Scrolls the photo strip fully to the right; photoView must be a HorizontalScrollView, or the
 * cast fails.
 */
package kr.co.rensafen.social.ui.editor;

import android.widget.HorizontalScrollView;

class ScrollToEndRunnable implements Runnable {
	final SocialPostActivity activity;
	ScrollToEndRunnable(SocialPostActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		((HorizontalScrollView)activity.photoView).fullScroll(HorizontalScrollView.FOCUS_RIGHT);	
	}
}
