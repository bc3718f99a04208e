/*
 * Click handler that closes the given message dialog on the multi-device screen; no device state
 * is changed and no command is sent, so the screen stays as it was.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class MultiDeviceCloseClickListener implements View.OnClickListener
{
	final EditMultiDeviceList list;

	private final MessageDialog dialog;

	MultiDeviceCloseClickListener(EditMultiDeviceList list, MessageDialog dialog)
	{
		this.list = list;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0)
	{
		dialog.dismiss();
	}
}
