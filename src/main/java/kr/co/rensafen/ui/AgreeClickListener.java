/*
 * Positive-button handler for the terms dialog that MoreTabFragment builds: a click records
 * acceptance through SocialTaskQueue, then closes that same dialog.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;

class AgreeClickListener implements View.OnClickListener
{
	final MoreTabFragment owner;
	private final MessageDialog messageDialog;

	AgreeClickListener(MoreTabFragment owner, MessageDialog messageDialog)
	{
		this.owner = owner;
		this.messageDialog = messageDialog;
	}
	
	@Override
	public void onClick(View v)
	{
		SocialTaskQueue.setAgreeTerms(true);

		messageDialog.dismiss();
	}
}
