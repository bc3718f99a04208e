/*
 * Click handler that dismisses the given message dialog and does nothing more; it stores the
 * activity field but never reads it.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class SettingDialogDismissListener implements View.OnClickListener {
	final SocialSettingActivity activity;
	private final MessageDialog dialog;

	SettingDialogDismissListener(SocialSettingActivity activity,
			MessageDialog dlg) {
		this.activity = activity;
		dialog = dlg;
	}

	@Override
	public void onClick(View v) {

		dialog.dismiss();
	}
}
