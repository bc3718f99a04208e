/*
 * Applies freshly loaded room info on the UI thread. It copies create time and invitation flags
 * into the activity's room and saves it, redraws the invitation switch, fades in the settings
 * view, and completes a pending member-list navigation.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.SocialRoomTypeChecker;
import kr.co.rensafen.social.ui.data.DataSocialRoom;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class SettingRoomUiUpdater implements Runnable {
	final SettingRoomInfoCallback parent;
	private final DataSocialRoom loadedRoom;

	SettingRoomUiUpdater(SettingRoomInfoCallback parent,
			DataSocialRoom room) {
		this.parent = parent;
		loadedRoom = room;
	}

	@Override
	public void run() {
		// Only three fields are copied; the activity's own room object is then written back to the
		// open room store.
		if (parent.activity.room != null && loadedRoom != null) {
			parent.activity.room.setCreateTime(loadedRoom.getCreateTime());
			parent.activity.room.setDefaultInvitation(loadedRoom.getDefaultInvitation());
			parent.activity.room.setInvitable(loadedRoom.isInvitable());
			SocialDataStore.updateOpenRoom(parent.activity.room);
		}

		if (parent.activity.room != null) {
			parent.activity.invitationText
					.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							parent.activity.room.getDefaultInvitation() ? R.drawable.toggle_more_swich_off
									: R.drawable.toggle_more_swich_on, 0);
		} else {
			// With no room, the switch shows the switch-on drawable.
			parent.activity.invitationText
					.setCompoundDrawablesWithIntrinsicBounds(
							0,
							0,
							R.drawable.toggle_more_swich_on,
							0);
		}

		parent.activity.scrollView.setVisibility(View.VISIBLE);
		parent.activity.startFadeInAnim(parent.activity.scrollView);

		// After handling, the flag is cleared and its extra is removed from the Intent, so this
		// field does not trigger the dialog or exit request again.
		if (parent.activity.openedFromMemberList) {
			if (SocialRoomTypeChecker.isRoomDeletedById(parent.activity.socialId)) {
				parent.activity.showDialog(305);
			} else {
				parent.activity.requestExit(true, false);
			}

			parent.activity.openedFromMemberList = false;
			parent.activity.getIntent().removeExtra(
					"s.navi.member");
		}
	}

}
