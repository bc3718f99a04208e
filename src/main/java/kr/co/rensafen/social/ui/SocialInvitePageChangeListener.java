package kr.co.rensafen.social.ui;

import android.support.v4.view.ViewPager;

import kr.co.rensafen.social.ui.widget.SocialInviteFragment;

class SocialInvitePageChangeListener implements ViewPager.OnPageChangeListener {

	final SocialInviteActivity activity;

	SocialInvitePageChangeListener(SocialInviteActivity component) {
		super();
		activity = component;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Selecting page 1 loads members through the fragment at index 0, which must be a
		// SocialInviteFragment or the cast fails. The adapter knows only the pages it made: after
		// the system recreated the screen, page 1 is selected again before any page is made, and
		// the restored pages are not its own.
		if (position == 1) {
			SocialInviteFragment frag = (SocialInviteFragment)activity.pagerAdapter.getFragmentAt(0);
			if (frag != null) {
				frag.loadClubMembers();
			}
		}
		// The options menu is rebuilt on every page change.
		activity.supportInvalidateOptionsMenu();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
