package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class AlarmListDialogCloseListener implements View.OnClickListener {
	final SocialAlarmListActivity activity;
	private final MessageDialog dialog;

	AlarmListDialogCloseListener(SocialAlarmListActivity activity, MessageDialog messageDialog) {
		this.activity = activity;
		this.dialog = messageDialog;
	}

    /**
     * Only dismisses the dialog it was built with; the screen itself stays open here.
     */
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
