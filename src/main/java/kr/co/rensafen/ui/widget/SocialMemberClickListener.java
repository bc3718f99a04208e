package kr.co.rensafen.ui.widget;

import android.content.Intent;
import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.SocialMemberActivity;
import kr.co.rensafen.ui.DataContainer;

/** Opens the member screen of the current room, or re-invites the current user to it. */
class SocialMemberClickListener implements View.OnClickListener {
	final ClubFragmentFactory owner;
	
	private final boolean useMemberActivity;
	private final MessageDialog dialog;
	
	SocialMemberClickListener(ClubFragmentFactory owner, boolean w, MessageDialog d) {
		this.owner = owner;
		useMemberActivity = w;
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		// With no current room nothing is opened or sent, but the dialog is still dismissed below.
		if (ClubFragmentFactory.currentRoom != null) {
			if (useMemberActivity) {
				Intent memIntent = new Intent(owner.getActivity(), SocialMemberActivity.class);
				memIntent.putExtra("extra.social.id", ClubFragmentFactory.currentRoom.getRoomID());
				memIntent.putExtra("extra.social.m.usage", 2);
				owner.startActivityForResultWithAnimation(memIntent,
										8991, true);
			} else {
				// The current user's usn is passed both as the single array entry and as the
				// second argument, with owner.controllerListener receiving the result.
				owner.runRefresh();
				String[] usn = new String[1];
				usn[0] = DataContainer.getMyInfo().getUsn();
				SocialTaskQueue.deleteRoomUser(usn, DataContainer.getMyInfo().getUsn(), ClubFragmentFactory.currentRoom.getRoomID(), 
										owner.controllerListener);
			}
		}
		// Runs on every path, so the dialog always closes.
		dialog.dismiss();
	}
}
