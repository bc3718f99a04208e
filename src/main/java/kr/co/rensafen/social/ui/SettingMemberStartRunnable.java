/*
 * Delayed step that hides progress and then opens the room member screen with the current
 * privilege, dirty flag and room id. It does nothing if the activity is already finishing.
 */
package kr.co.rensafen.social.ui;

import android.content.Intent;

class SettingMemberStartRunnable implements Runnable {

	final SettingPrivilegeCallback parent;

	public SettingMemberStartRunnable(SettingPrivilegeCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if(!parent.activity.isFinishing()) {
			parent.activity.hideProgress();
			Intent intentMember = new Intent(parent.activity,
					SocialRoomMemberActivity.class);
			intentMember.putExtra("extra.social.privilge",
					parent.activity.privilege);
			intentMember.putExtra("extra.social.dirty",
					parent.activity.startupFlag);
			intentMember.putExtra("extra.social.id", parent.activity.socialId);
			parent.activity.startActivityForResultWithAnim(intentMember, 1, true);
		}
	}
}
