/*
 * Handles a dialog choice by requesting a new MDN code, using the chosen item index as the mode,
 * then marks that a resend was requested.
 */
package kr.co.rensafen.ui;

import android.content.DialogInterface;

class ResendDialogClickListener implements DialogInterface.OnClickListener
{
	final InstallActivity activity;

	ResendDialogClickListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == activity.voiceCallMode) {
			activity.requestMdnCode(which);
		}  else {
			activity.requestMdnCode(which);
		}
		
		// Set after the request, whichever mode was picked.
		activity.resendRequested = true;
	}
}
