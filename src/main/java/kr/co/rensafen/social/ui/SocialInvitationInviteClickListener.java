/*
 * Confirm button of a message dialog: it dismisses the dialog, shows loading and asks the task
 * queue to remove the current user from the room given by socialId.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.ui.DataContainer;

class SocialInvitationInviteClickListener implements View.OnClickListener {

	final SocialInvitationActivity activity;

	private final MessageDialog dialog;
	
	SocialInvitationInviteClickListener(SocialInvitationActivity component,
			MessageDialog dialog) {
		super();
		activity = component;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		activity.showLoading();
		// The user's own usn is both the only entry in the user list and the requester;
		// SocialInvitationInviteCallback handles the result.
		SocialTaskQueue.deleteRoomUser(new String[] { DataContainer.getMyInfo().getUsn() },
				DataContainer.getMyInfo().getUsn(), activity.socialId,
				new SocialInvitationInviteCallback(this));
	}

}
