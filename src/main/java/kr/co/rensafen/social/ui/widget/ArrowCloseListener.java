package kr.co.rensafen.social.ui.widget;

import kr.co.rensafen.R;

/**
 * Animation listener for slideListUp; only callback b acts.
 */
class ArrowCloseListener implements com.nineoldandroids.a.a.a_2 {
	final EventCalendarFragment fragment;

	ArrowCloseListener(EventCalendarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(com.nineoldandroids.a.a animator) {
	}

	@Override
	public void c(com.nineoldandroids.a.a animator) {
	}

	@Override
	public void b(com.nineoldandroids.a.a animator) {
		// The close arrow is shown once callback b fires for the upward slide.
		this.fragment.slideButton.setImageResource(R.drawable.icon_club_event_arrow_close);
	}
}
