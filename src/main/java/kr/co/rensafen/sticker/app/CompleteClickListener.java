/*
 * Routes clicks by view identity: the profile button opens one of two dialogs, the make-another
 * button calls goHome(), and any other view is ignored.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

import kr.co.rensafen.client.controller.RegionManager;
import kr.co.rensafen.library.PrefManager;

class CompleteClickListener implements View.OnClickListener {
	
	final SelfStickerCompleteActivity activity;
	
	CompleteClickListener(SelfStickerCompleteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (view == activity.setProfileButton) {
			String country = RegionManager.getInstance().getCountryIso();
			country = country.toLowerCase();
			boolean agreeKt = PrefManager.getInstance().getBoolean2(activity, "pref.policy.agree", false);
			
			// For example, a country ISO of "KR" lowercases to "kr". With "pref.policy.agree"
			// still false, dialog 2002 opens; every other case opens 2001.
			if (country.endsWith("kr") && !agreeKt) {
				activity.showDialog(2002);
			} else {
				activity.showDialog(2001);
			}
		} else if (view == activity.makeAnotherButton) {
			activity.goHome();
		}
	}
}
