package kr.co.rensafen.social.ui;

import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;

/**
 * A friend added from a member's profile pop-up: the rows are redrawn with the new state.
 */
class MemberProfilePopupListener implements ProfilePopupDialog.ProfileSelectListener {
	final SocialMemberActivity activity;

	MemberProfilePopupListener(SocialMemberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProfileSelected(DataContact contact) {
		if (!activity.isFinishing() && activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
