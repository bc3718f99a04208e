/*
 * Button handler for a message dialog on the multi-device screen; clicking closes that dialog and
 * leaves the screen and its device list as they are.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class MultiDeviceCancelClickListener implements View.OnClickListener
{
	final EditMultiDeviceList list;

	private final MessageDialog dialog;

	MultiDeviceCancelClickListener(EditMultiDeviceList list, MessageDialog dialog)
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
