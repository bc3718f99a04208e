/*
 * Click handler bound to one MessageDialog; a click dismisses that dialog and touches nothing
 * else, the held activity included.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DismissDialogClickListener2 implements View.OnClickListener {
	final MessengerMain activity;
	private final MessageDialog dialog;
	
	DismissDialogClickListener2(MessengerMain activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
        dialog.dismiss();
	}
}
