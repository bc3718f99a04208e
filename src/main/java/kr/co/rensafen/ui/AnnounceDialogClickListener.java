/*
 * Click handler for the confirm button of the announce dialog that is built by hand on older
 * platform versions; it only dismisses that dialog.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class AnnounceDialogClickListener implements View.OnClickListener {
	final ShowAnnounceDialogRunnable parent;
	private final MessageDialog dialog;
	
	AnnounceDialogClickListener(ShowAnnounceDialogRunnable parent, MessageDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
        dialog.dismiss();
	}
}
