/*
 * Negative-button handler for the terms dialog: it only dismisses the dialog, so nothing is
 * recorded and the ID input screen does not open.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class CancelClickListener implements View.OnClickListener
{
	final MoreTabFragment owner;
	private final MessageDialog messageDialog;

	CancelClickListener(MoreTabFragment owner, MessageDialog messageDialog)
	{
		this.owner = owner;
		this.messageDialog = messageDialog;
	}
	
	@Override
	public void onClick(View v)
	{
		messageDialog.dismiss();
	}
}
