/*
 * Redraws the invitation switch icon on the UI thread from the room returned by an invitation
 * update. A set default-invitation flag picks the switch-off drawable; otherwise it picks
 * switch-on.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.R;
import kr.co.rensafen.social.ui.data.DataSocialRoom;

class InvitationToggleRunnable implements Runnable {

	final SettingInvitationResultCallback parent;
	private final DataSocialRoom room;

	public InvitationToggleRunnable(SettingInvitationResultCallback parent,
			DataSocialRoom room) {
		this.parent = parent;
		this.room = room;
	}

	@Override
	public void run() {
		parent.parent.activity.invitationText.setCompoundDrawablesWithIntrinsicBounds(
				0,
				0,
				room.getDefaultInvitation() ? R.drawable.toggle_more_swich_off
						: R.drawable.toggle_more_swich_on, 0);
	}

}
