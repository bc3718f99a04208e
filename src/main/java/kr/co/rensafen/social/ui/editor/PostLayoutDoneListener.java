/*
 * Global layout listener that toggles the sticker panel on the first layout pass, then removes
 * itself from the stored observer so later passes do not toggle the panel again.
 */
package kr.co.rensafen.social.ui.editor;

import android.view.ViewTreeObserver;

/**
 * Updates the activity layout once, on the first global layout.
 */
class PostLayoutDoneListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private final ViewTreeObserver observer;
	final SocialPostActivity activity;

	PostLayoutDoneListener(final SocialPostActivity activity, ViewTreeObserver observer) {
		this.activity = activity;
		this.observer = observer;
	}

	@Override
	public void onGlobalLayout() {
		activity.toggleStickerPanel();
		observer.removeGlobalOnLayoutListener(this);
	}

}
