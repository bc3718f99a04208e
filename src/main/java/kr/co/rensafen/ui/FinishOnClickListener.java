/*
 * Dialog button handler that finishes the activity held by the ShareLinkTask, whichever button was
 * pressed.
 */
package kr.co.rensafen.ui;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	final IntentActionFilterActivity.ShareLinkTask host;
	
	FinishOnClickListener(IntentActionFilterActivity.ShareLinkTask host) {
		this.host = host;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		host.activity.finish();
	}
}
