package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.ui.DataContainer;

/**
 * Confirms removing the member from the club; when the server has removed them, the result
 * dialog 302 is shown. A failure only hides the progress.
 */
class StaffRemoveConfirmClick implements View.OnClickListener, ResultCallback {
	final SocialManageStaffActivity activity;
	private final MessageDialog dialog;

	StaffRemoveConfirmClick(SocialManageStaffActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.showProgress();
		SocialTaskQueue.deleteRoomUser(new String[] { activity.targetMdn }, DataContainer.getMyUsn(),
				activity.privilege.getSocialRoomId(), this);
	}

	@Override
	public void onResult(int resultCode, Object data, Object extra) {
		activity.hideProgress();
		if (resultCode == 0) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!activity.isFinishing()) {
						activity.showDialog(302);
					}
				}
			});
		}
	}
}
