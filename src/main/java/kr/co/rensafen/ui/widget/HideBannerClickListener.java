/*
 * Hides the invitation banner on click. It stores false under pref.social.invitation.banner, plays
 * the bottom slide-out animation on owner.notificationLayout and sets the layout to GONE.
 */
package kr.co.rensafen.ui.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PrefManager;

/** Hides the invitation banner and remembers that choice. */
class HideBannerClickListener implements View.OnClickListener {
	final ClubFragmentFactory owner;
	
	HideBannerClickListener(ClubFragmentFactory owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The preference is written before any view change. Unlike HideBannerRefreshClickListener,
		// no banner update follows.
		PrefManager.getInstance().putBoolean(owner.getActivity(), "pref.social.invitation.banner", false);
		
		Animation bottomDown = AnimationUtils.loadAnimation(owner.getActivity(), R.anim.abc_slide_out_bottom);
		owner.notificationLayout.startAnimation(bottomDown);
		owner.notificationLayout.setVisibility(View.GONE);
	}
	
}
