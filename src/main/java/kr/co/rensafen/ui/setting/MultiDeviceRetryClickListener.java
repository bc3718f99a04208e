/*
 * Passes the stored row position to the list's logDeviceUse when clicked. A failure there is
 * printed rather than rethrown, and the finally block makes sure the dialog is dismissed on both
 * the success and the failure path.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class MultiDeviceRetryClickListener implements View.OnClickListener
{
	final EditMultiDeviceList list;

	private final MessageDialog dialog;
	private final int position;

	MultiDeviceRetryClickListener(EditMultiDeviceList list, MessageDialog dialog, int position)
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
