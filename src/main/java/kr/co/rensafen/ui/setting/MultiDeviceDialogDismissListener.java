/*
 * Click handler whose only effect is dismissing the message dialog passed in at construction; the
 * multi-device screen behind it is left open and unchanged.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class MultiDeviceDialogDismissListener implements View.OnClickListener
{
	final EditMultiDeviceList list;

	private final MessageDialog dialog;

	MultiDeviceDialogDismissListener(EditMultiDeviceList list, MessageDialog dialog)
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
