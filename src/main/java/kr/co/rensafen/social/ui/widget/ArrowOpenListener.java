package kr.co.rensafen.social.ui.widget;

import kr.co.rensafen.R;

/**
 * Animation listener for slideListDown; only onAnimationEnd acts.
 */
class ArrowOpenListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
	final EventCalendarFragment fragment;

	ArrowOpenListener(EventCalendarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator arg0) {
	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator arg0) {
	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator arg0) {
		// The open arrow is shown once the animation ends for the downward slide.
		this.fragment.slideButton.setImageResource(R.drawable.icon_club_event_arrow_open);
	}
}
