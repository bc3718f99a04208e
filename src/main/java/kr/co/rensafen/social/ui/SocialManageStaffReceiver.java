/*
 * Handles staff-management broadcasts. A privilege update result goes to the screen's
 * onUpdateResult. A master-change result hides the progress, then finishes the screen on success
 * or posts a network-failure toast.
 */
package kr.co.rensafen.social.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.EventNames;

/**
 * 수신자 클래스.
 *
 */
class SocialManageStaffReceiver extends BroadcastReceiver {

	final SocialManageStaffActivity activity;
	
	SocialManageStaffReceiver(SocialManageStaffActivity component) {
		super();
		activity = component;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Intents without an action are ignored. The "result" extra defaults to false, so a
		// missing value counts as failure.
		if (action != null) {
			if (action.compareTo(EventNames.socialManageStaffUpdatePrivilege) == 0) {
				boolean resultVal = intent.getBooleanExtra("result", false);
				activity.onUpdateResult(resultVal);
			} else if (action.equals(EventNames.socialManageStaffChangeMaster)) {
				boolean resultVal = intent.getBooleanExtra("result", false);
				activity.hideProgress();
				if (resultVal) {
					activity.finish();
				} else {
					activity.runOnUiThread(new SocialManageStaffToastTask(this));
				}
			}
		}
	}
}
