/*
 * After the rooms reload, opens SocialMain for the given social id and finishes the invitation
 * screen, whatever the result code.
 */
package kr.co.rensafen.social.ui;

import android.content.Intent;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.SocialMain;

class SocialInvitationOpenRoomCallback implements ResultCallback {

	final SocialInvitationResultCallback parent;
	private final int socialId;

	SocialInvitationOpenRoomCallback(SocialInvitationResultCallback parent,
			int socialId) {
		super();
		this.parent = parent;
		this.socialId = socialId;
	}

	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		Intent intent = new Intent(parent.activity, SocialMain.class)
				.putExtra("extra.social.id", socialId)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		parent.activity.startActivity(intent);
		parent.activity.finish();
	}

}
