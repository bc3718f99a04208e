/*
 * On click, closes its message dialog, then reports the invite step finished with the stored group
 * id, the current title text and the photo-changed flag.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class CreateRoomSubmitListener implements View.OnClickListener {

	final SocialCreateRoomActivity activity;
	private final MessageDialog dialog;

	CreateRoomSubmitListener(SocialCreateRoomActivity activity,
			MessageDialog dlg) {
		this.activity = activity;
		dialog = dlg;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.onInviteFinished(true, activity.groupId, activity.titleEdit
				.getText().toString(), activity.photoChanged);

	}

}
