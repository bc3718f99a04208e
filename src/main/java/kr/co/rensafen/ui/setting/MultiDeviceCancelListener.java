/*
 * Finishes the multi-device list screen when its dialog is cancelled, so backing out of the dialog
 * also leaves the screen.
 */
package kr.co.rensafen.ui.setting;

import android.content.DialogInterface;

class MultiDeviceCancelListener implements DialogInterface.OnCancelListener
{
	final EditMultiDeviceList list;

	MultiDeviceCancelListener(EditMultiDeviceList list)
	{
		this.list = list;
	}

	@Override
	public void onCancel(DialogInterface arg0)
	{
		list.finish();
	}
}
