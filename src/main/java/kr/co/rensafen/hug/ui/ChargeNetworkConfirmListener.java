/*
 * Confirm button of a gallery dialog: it stores false under "pref.charge.network.show", clears the
 * gallery's selection and then dismisses the dialog.
 */
package kr.co.rensafen.hug.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;

class ChargeNetworkConfirmListener implements View.OnClickListener {
	
	private final MessageDialog dialog;
	final ChatRoomHugAttachmentGallery gallery;
	
	ChargeNetworkConfirmListener(ChatRoomHugAttachmentGallery g, MessageDialog d) {
		gallery = g;
		dialog = d;
	}
	
	@Override
	public void onClick(View v) {
		// The gallery serves as the Context for the preference write.
		PrefManager.getInstance().putBoolean(gallery, "pref.charge.network.show", false);
		gallery.clearSelection();
		dialog.dismiss();
	}
}
