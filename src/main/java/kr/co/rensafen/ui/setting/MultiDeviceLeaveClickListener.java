/*
 * Confirm handler that calls the list's toggleMultiDevice and then dismisses the dialog; the
 * toggle runs first, so an exception from it leaves the dialog open.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class MultiDeviceLeaveClickListener implements View.OnClickListener
{
	final EditMultiDeviceList list;

	private final MessageDialog dialog;

	MultiDeviceLeaveClickListener(EditMultiDeviceList list, MessageDialog dialog)
	{
		this.list = list;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0)
	{
		list.toggleMultiDevice();
		dialog.dismiss();
	}
}
