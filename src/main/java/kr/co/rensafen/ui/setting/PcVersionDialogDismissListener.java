/*
 * Closes the message dialog on the PC version screen and nothing more, so picking this button
 * cancels the pending choice without sending any command.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class PcVersionDialogDismissListener implements View.OnClickListener
{
	final PCVersionUseSettingActivity activity;

	private final MessageDialog dialog;

	PcVersionDialogDismissListener(PCVersionUseSettingActivity activity, MessageDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0)
	{
		dialog.dismiss();
	}
}
