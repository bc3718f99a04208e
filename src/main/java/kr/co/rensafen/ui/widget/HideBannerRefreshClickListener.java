/*
 * Performs the same hide steps as HideBannerClickListener: the banner preference is set to false,
 * the bottom slide-out animation plays and the layout is set to GONE.
 */
package kr.co.rensafen.ui.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PrefManager;

/** Hides the invitation banner, remembers that choice and refreshes the pending count. */
class HideBannerRefreshClickListener implements View.OnClickListener {
	final ClubFragmentFactory owner;
	
	HideBannerRefreshClickListener(ClubFragmentFactory owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		PrefManager.getInstance().putBoolean(owner.getActivity(), "pref.social.invitation.banner", false);
		
		Animation bottomDown = AnimationUtils.loadAnimation(owner.getActivity(), R.anim.abc_slide_out_bottom);
		owner.notificationLayout.startAnimation(bottomDown);
		owner.notificationLayout.setVisibility(View.GONE);
		
		// Runs only after the layout is already GONE, so the banner update comes after the hide
		// rather than replacing it.
		owner.updateInvitationBanner(false);
	}
}
