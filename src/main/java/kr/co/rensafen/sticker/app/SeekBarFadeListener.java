/*
 * Sets the cut screen's current size bar to GONE when its fade-out finishes.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the size bar once its fade-out ends.
 */
class SeekBarFadeListener implements Animation.AnimationListener {

	final SelfStickerCutActivity activity;

	SeekBarFadeListener(SelfStickerCutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The field is read when the fade ends, so whichever bar is current at that moment is
		// hidden. A null bar is skipped.
		if (activity.currentSeekBar != null) {
			activity.currentSeekBar.setVisibility(View.GONE);
		}
	}
}
