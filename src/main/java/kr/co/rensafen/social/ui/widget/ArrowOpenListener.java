package kr.co.rensafen.social.ui.widget;

import kr.co.rensafen.R;

/**
 * Animation listener for slideListDown; only callback b acts.
 */
class ArrowOpenListener implements com.nineoldandroids.a.a.a_2 {
	final EventCalendarFragment fragment;

	ArrowOpenListener(EventCalendarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(com.nineoldandroids.a.a arg0) {
	}

	@Override
	public void c(com.nineoldandroids.a.a arg0) {
	}

	@Override
	public void b(com.nineoldandroids.a.a arg0) {
		// The open arrow is shown once callback b fires for the downward slide.
		this.fragment.slideButton.setImageResource(R.drawable.icon_club_event_arrow_open);
	}
}
