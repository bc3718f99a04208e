/*
 * Page listener for the alarm list pager. Selecting position 1, the second page since positions
 * start at 0, stores false under pref.social.invitation.banner. The two scroll callbacks do
 * nothing.
 */
package kr.co.rensafen.social.ui;

import android.support.v4.view.ViewPager;

import kr.co.rensafen.library.PrefManager;

class InvitationPageChangeListener implements ViewPager.OnPageChangeListener {
	final SocialAlarmListActivity activity;

	InvitationPageChangeListener(SocialAlarmListActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onPageSelected(int position) {
        if (position == 1) {
            PrefManager.getInstance().putBoolean(this.activity, "pref.social.invitation.banner", false);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
