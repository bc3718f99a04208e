package kr.co.rensafen.social.ui.editor;

import android.widget.HorizontalScrollView;

/**
 * Scrolls the attached-media strip to its last item once it has been laid out.
 */
class MediaListScrollRunnable implements Runnable {
	final SocialPostActivity activity;

	MediaListScrollRunnable(SocialPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.photoView instanceof HorizontalScrollView) {
			((HorizontalScrollView) activity.photoView).fullScroll(HorizontalScrollView.FOCUS_RIGHT);
		}
	}
}
