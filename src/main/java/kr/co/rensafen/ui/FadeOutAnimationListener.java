package kr.co.rensafen.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

/**
 * End of a fade-out: a coach overlay (FadeOutTouchListener) is then taken off the window, a
 * translucent dialog is dismissed.
 */
class FadeOutAnimationListener implements Animation.AnimationListener {
	final FadeOutTouchListener parent;
	private final View view;
	private final TranslucentTouchDialog dialog;

	FadeOutAnimationListener(FadeOutTouchListener parent, View view) {
		this.parent = parent;
		this.view = view;
		this.dialog = null;
	}

	FadeOutAnimationListener(TranslucentTouchDialog dialog) {
		this.parent = null;
		this.view = null;
		this.dialog = dialog;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (dialog != null) {
			dialog.dismiss();
		} else if (view != null) {
			// Removing a view inside the animation callback is not safe, so it is posted.
			new Handler().post(new RemoveViewRunnable(this, view));
		}
	}
}
