/*
 * Confirm handler that passes the row position fixed at construction to the list's logDeviceUse,
 * then dismisses the dialog. The finally block closes the dialog even when that call throws, and
 * the exception is only printed.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class MultiDeviceRemoveClickListener implements View.OnClickListener
{
	final EditMultiDeviceList list;

	private final MessageDialog dialog;
	private final int position;

	MultiDeviceRemoveClickListener(EditMultiDeviceList list, MessageDialog dialog, int position)
	{
		this.list = list;
		this.dialog = dialog;
		this.position = position;
	}

	@Override
	public void onClick(View arg0)
	{
		try
		{
			list.logDeviceUse(position);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			dialog.dismiss();
		}
	}
}
