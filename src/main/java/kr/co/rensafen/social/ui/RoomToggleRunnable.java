/*
 * Sets the end drawable of the settings screen's invitation text from the given room: switch-off
 * when default invitation is set, switch-on otherwise.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.R;
import kr.co.rensafen.social.ui.data.DataSocialRoom;

class RoomToggleRunnable implements Runnable {

	final RoomToggleCallback parent;
	private final DataSocialRoom room;

	public RoomToggleRunnable(RoomToggleCallback parent, DataSocialRoom room) {
		this.parent = parent;
		this.room = room;
	}

	@Override
	public void run() {
		parent.activity.invitationText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				room.getDefaultInvitation() ? R.drawable.toggle_more_swich_off
						: R.drawable.toggle_more_swich_on, 0);
	}

}
