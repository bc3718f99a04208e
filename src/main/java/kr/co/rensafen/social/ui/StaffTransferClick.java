/*
 * Positive-button handler for handing the club over. It dismisses the confirm dialog, shows the
 * activity's progress, builds the host-change alarm text for the target mdn, and queues a chief
 * change for the club room with null as the last argument.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.library.SocialMessageText;
import kr.co.rensafen.ui.DataContainer;

/**
 * Confirms handing the club over to the member. The answer arrives as the change-master
 * broadcast (SocialManageStaffReceiver).
 */
class StaffTransferClick implements View.OnClickListener {
	final SocialManageStaffActivity activity;
	private final MessageDialog dialog;

	StaffTransferClick(SocialManageStaffActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.showProgress();
		// The alarm text is built from targetMdn before the request, so it names the member who is
		// becoming host.
		String message = SocialMessageText.getHostAlarmMessage(activity, activity.targetMdn);
		SocialTaskQueue.changeChief(activity.privilege.getSocialRoomId(), DataContainer.getMyUsn(),
				activity.targetMdn, message, null);
	}
}
