/*
 * Cancel button of the same gallery dialog: it clears the selection and dismisses the dialog,
 * leaving the preference that ChargeNetworkConfirmListener writes untouched.
 */
package kr.co.rensafen.hug.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DialogCancelListener implements View.OnClickListener {
	
	private final MessageDialog dialog;
	final ChatRoomHugAttachmentGallery gallery;
	
	DialogCancelListener(ChatRoomHugAttachmentGallery g, MessageDialog d) {
		gallery = g;
		dialog = d;
	}
	
	@Override
	public void onClick(View v) {
		gallery.clearSelection();
		dialog.dismiss();
	}
}
