/*
 * Fades out the cut screen's hint, and a PopupFadeListener hides it when the fade ends.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;
import android.view.animation.AlphaAnimation;

import kr.co.rensafen.R;

/**
 * Fades the cut screen's hint out over 500 ms, if it still shows.
 */
class PopupDelayRunnable implements Runnable {

	final SelfStickerCutActivity activity;

	PopupDelayRunnable(SelfStickerCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		View popup = activity.findViewById(R.id.popup);
		// Skips the fade when the hint is missing or already hidden, for example after the close
		// tap.
		if (popup != null && popup.getVisibility() == View.VISIBLE) {
			AlphaAnimation anim = new AlphaAnimation(1f, 0f);
			anim.setDuration(500);
			// The listener is needed because an AlphaAnimation by itself leaves the view visible
			// once it ends.
			anim.setAnimationListener(new PopupFadeListener(this, popup));
			popup.startAnimation(anim);
		}
	}
}
