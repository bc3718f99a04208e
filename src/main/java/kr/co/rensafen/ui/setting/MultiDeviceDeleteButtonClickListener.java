/*
 * Forwards a delete-button click, together with the clicked view, to the multi-device list's own
 * handler, so the delete logic stays in that screen.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

class MultiDeviceDeleteButtonClickListener implements View.OnClickListener
{
	final EditMultiDeviceList list;

	MultiDeviceDeleteButtonClickListener(EditMultiDeviceList list)
	{
		this.list = list;
	}

	@Override
	public void onClick(View arg0)
	{
		list.onMultiDeviceDeleteButtonListener(arg0);
	}
}
