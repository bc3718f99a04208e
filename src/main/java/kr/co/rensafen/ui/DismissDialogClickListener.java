/*
 * Click handler that only dismisses the owning InstallActivity's confirmDialog, without changing
 * any step or state.
 */
package kr.co.rensafen.ui;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener
{
	final InstallActivity activity;

	DismissDialogClickListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.confirmDialog.dismiss();
	}
}
