/*
 * Handles the leave dialog's answer. Result 1 shows progress, then sends a master with more than
 * one member to the member screen with exit flags; anyone else deletes themselves from the room.
 * Result 2 only closes the dialog.
 */
package kr.co.rensafen.social.ui;

import android.content.Intent;

import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.DataContainer;

class SettingMemberCallback implements
ResultCallback {

	final SocialSettingActivity activity;
	private final int memberCount;

	SettingMemberCallback(SocialSettingActivity activity,
			int count) {
		this.activity = activity;
		memberCount = count;
	}

	@Override
	public void onResult(int resultCode, Object data, Object uiTag) {

		switch (resultCode) {
			case 1 :
				activity.showProgress();
				// memberCount is fixed at construction; for example, a master with a count of 1
				// takes the direct self-delete path.
				if (activity.privilege.isMaster() && memberCount > 1) {
					Intent i = new Intent(activity,
							SocialMemberActivity.class);
					i.putExtra("extra.social.id",
							activity.socialId);

					i.putExtra("extra.social.m.usage", 2);
					i.putExtra("extra.social.f.exit", true);
					activity.startActivityForResultWithAnim(i,
							9916,
							true);
				} else {
					SocialTaskQueue.deleteRoomUser(
							new String[]{DataContainer.getMyInfo()
									.getUsn()},
							DataContainer.getMyInfo().getUsn(),
							activity.room.getRoomID(), activity.removeMemberCallback);
				}
				activity.dismissDialog();
			break;
			case 2 :
				activity.dismissDialog();
			break;
		}

	}
}
