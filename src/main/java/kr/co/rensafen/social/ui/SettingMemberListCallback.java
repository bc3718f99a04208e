/*
 * After a load, either shows action dialog 100 with the friend count, or opens the room member
 * screen with privilege, room id, alarm flag, invitation flags and a dirty flag.
 */
package kr.co.rensafen.social.ui;

import android.content.Intent;
import android.os.Bundle;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class SettingMemberListCallback implements
ResultCallback {

	final SocialSettingActivity activity;
	private final boolean isMemberList;
	private final boolean allowAlarm;

	SettingMemberListCallback(SocialSettingActivity activity, boolean isMemberList, boolean allowAlarm) {
		this.activity = activity;
		this.isMemberList = isMemberList;
		this.allowAlarm = allowAlarm;
	}

	@Override
	public void onResult(int resultCode, Object data, Object uiTag) {
		this.activity.hideProgress();

		// isMemberList and allowAlarm are fixed at construction; they choose the branch and supply
		// the alarm extra.
		if(this.isMemberList) {
			Bundle args = new Bundle();
			args.putInt("userCount", SocialDataStore
					.getFriends().size());
			this.activity
			.showActionDialog(
					100,
					args);
		} else {
			// Any nonzero result code sets startupFlag to true and a code of 0 clears it; the
			// member screen receives it as its dirty extra.
			this.activity.startupFlag = resultCode == 0 ? false : true;
			Intent intentMember = new Intent(this.activity,
					SocialRoomMemberActivity.class);
			intentMember.putExtra("extra.social.privilge",
					this.activity.privilege);

			intentMember.putExtra("extra.social.id",
					this.activity.socialId);
			intentMember.putExtra("extra.social.u.animation",
					false);

			intentMember.putExtra("extra.social.f.alarm", allowAlarm);
			intentMember.putExtra("s.invite.isAllow",
					this.activity.room.getDefaultInvitation());
			intentMember.putExtra("s.invite.can",
					this.activity.room.isInvitable());
			intentMember.putExtra("extra.social.dirty",
					this.activity.startupFlag);
			// Request code 1 routes the member screen's result back to this activity.
			this.activity.startActivityForResultWithAnim(intentMember, 1, false);
		}
	}
}
