/*
 * Runs on the UI thread after a room is created. If a chat room id is set, it shows dialog 104;
 * otherwise it opens the invite screen for the new group.
 */
package kr.co.rensafen.social.ui;

import android.content.Intent;
import android.text.TextUtils;

import kr.co.rensafen.f.AnalyticsTracker;

class CreateRoomInviteRunnable implements Runnable {

	final CreateRoomResultCallback parent;

	public CreateRoomInviteRunnable(CreateRoomResultCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if (!parent.activity.isFinishing()) {
			if (!TextUtils.isEmpty(parent.activity.chatRoomId)) {
				parent.activity.showDialog(104);
			} else {
				AnalyticsTracker.getInstance().trackView("Invite Club Participants");

				Intent intentMember = new Intent(parent.activity,
						SocialInviteActivity.class);
				intentMember.putExtra("extra.social.id",
						parent.activity.groupId);
				intentMember.putExtra(
						"extra.social.f.create", true);
				parent.activity.startActivityWithAnim(intentMember, true);
				// Closing this screen right after the launch leaves the invite screen in its
				// place.
				parent.activity.finish();
			}
		}
	}

}
