/*
 * Confirm handler on the multi-device screen: it shows progress, queues the Y:V command and closes
 * the dialog. The receiver's finished-broadcast branch is what later turns progress off again.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.MessageDialog;

class MultiDeviceConnectClickListener implements View.OnClickListener
{
	final EditMultiDeviceList list;

	private final MessageDialog dialog;

	MultiDeviceConnectClickListener(EditMultiDeviceList list, MessageDialog dialog)
	{
		this.list = list;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0)
	{
		list.showProgress(true);
		ChatJobQueue.sendCommand("Y:V");
		dialog.dismiss();
	}
}
