/*
 * Dismiss-only click handler for the PC version screen's message dialog; no alarm or session
 * command is sent, so settings remain unchanged.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class PcVersionDismissListener implements View.OnClickListener
{
	final PCVersionUseSettingActivity activity;

	private final MessageDialog dialog;

	PcVersionDismissListener(PCVersionUseSettingActivity activity, MessageDialog dialog)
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
