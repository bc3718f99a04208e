package kr.co.rensafen.social.ui.widget;

import kr.co.rensafen.R;

/**
 * Animation listener for slideListUp; only onAnimationEnd acts.
 */
class ArrowCloseListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
	final EventCalendarFragment fragment;

	ArrowCloseListener(EventCalendarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {
	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
		// The close arrow is shown once the animation ends for the upward slide.
		this.fragment.slideButton.setImageResource(R.drawable.icon_club_event_arrow_close);
	}
}
