/*
 * Title-bar actions 2 and 3 both close the invitation list with RESULT_CANCELED; every other
 * action is ignored.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;

import kr.co.rensafen.ui.TitleLayer;

class SocialInvitationListTitleListener implements
		TitleLayer.ActionListener {

	final SocialInvitationListActivity activity;

	SocialInvitationListTitleListener(SocialInvitationListActivity component) {
		super();
		activity = component;
	}

	@Override
	public void onAction(int action, Object data) {
		switch (action) {
		case 3:
		case 2:
			// The result is set before finish so the caller sees the cancel.
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
			break;
		}
	}

}
