/*
 * Runs when neither an open nor a joined room matches: it shows a toast, returns RESULT_OK with
 * extras for no room, the social id and invitation removal, then finishes.
 */
package kr.co.rensafen.social.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import kr.co.rensafen.R;

class SocialInvitationNoRoomTask implements Runnable {

	final SocialInvitationLoadCallback parent;

	SocialInvitationNoRoomTask(
			SocialInvitationLoadCallback component) {
		super();
		parent = component;
	}

	public void run() {
		Toast.makeText(parent.activity, R.string.no_social_room, Toast.LENGTH_LONG).show();
		Intent intent = new Intent();
		intent.putExtra("noRoom", true);
		intent.putExtra("extra.social.id", parent.activity.socialId);
		intent.putExtra("s.invitation.remove", true);
		parent.activity.setResult(Activity.RESULT_OK, intent);
		parent.activity.finish();
	}
}
