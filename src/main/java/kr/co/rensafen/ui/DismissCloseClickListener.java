/*
 * Click handler that only dismisses the dialog given at construction; the stored activity
 * reference is not used by the click.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DismissCloseClickListener implements View.OnClickListener {
	final MessengerMain activity;
	private final MessageDialog dialog;
	
	DismissCloseClickListener(MessengerMain activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;

	}
	
	 public void onClick(View v) {
        dialog.dismiss();
	 }
}
