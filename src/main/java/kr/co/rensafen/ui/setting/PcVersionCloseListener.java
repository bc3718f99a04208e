/*
 * Click handler that only dismisses the given message dialog, leaving the PC version settings and
 * the pcManager state exactly as they were.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class PcVersionCloseListener implements View.OnClickListener
{
	final PCVersionUseSettingActivity activity;

	private final MessageDialog dialog;

	PcVersionCloseListener(PCVersionUseSettingActivity activity, MessageDialog dialog)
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
