/*
 * Title-bar action listener for the staff-management screen. It ignores every action id except 2,
 * which finishes the activity without setting a result.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.ui.TitleLayer;

/**
 * The title's back button (action 2) closes the screen.
 */
class StaffTitleLayerListener implements TitleLayer.ActionListener {
	final SocialManageStaffActivity activity;

	StaffTitleLayerListener(SocialManageStaffActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int actionId, Object data) {
		if (actionId == 2) {
			activity.finish();
		}
	}
}
