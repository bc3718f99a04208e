/*
 * Exit button of the locked screen: it dismisses the dialog, opens the homepage through
 * LinkHelper, and then finishes the activity.
 */
package kr.co.rensafen.hug.ui;

import android.view.View;

import kr.co.rensafen.ui.setting.LinkHelper;

class LockedExitListener implements View.OnClickListener {
	
	final LockedFragmentActivity activity;
	
	LockedExitListener(LockedFragmentActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		((LockedFragmentActivity)activity).dialog.dismiss();
		LinkHelper.openHomepage(activity);
		activity.finish();
	}
}
