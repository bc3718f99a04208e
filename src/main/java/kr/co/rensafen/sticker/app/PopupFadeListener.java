/*
 * Sets a popup to GONE when its fade-out animation finishes.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a hint popup when its fade-out ends.
 */
class PopupFadeListener implements Animation.AnimationListener {

	final Runnable task;
	private final View popup;

	PopupFadeListener(Runnable task, View popup) {
		this.task = task;
		this.popup = popup;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The animation does not change the view's own alpha, so without GONE the popup would draw
		// fully again once the fade ends.
		popup.setVisibility(View.GONE);
	}
}
