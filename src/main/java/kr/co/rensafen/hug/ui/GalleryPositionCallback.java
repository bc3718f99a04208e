/*
 * Turns a ListDialog choice into an album index for changeAlbum, then dismisses the dialog.
 */
package kr.co.rensafen.hug.ui;

import kr.co.rensafen.library.ListDialog;
import kr.co.rensafen.social.controller.ResultCallback;

class GalleryPositionCallback implements ResultCallback {

	private final ListDialog dialog;
	final ChatRoomHugAttachmentGallery gallery;
	
	GalleryPositionCallback(ChatRoomHugAttachmentGallery g, ListDialog d) {
		gallery = g;
		dialog = d;
	}
	
	@Override
	public void onResult(int resultCode, Object arg1, Object arg2) {
		// Positive codes shift down by one, so choice 3 selects album 2. A code of 0 or below
		// passes Integer.MAX_VALUE.
		if (resultCode > 0) {
			resultCode--;
		} else {
			resultCode = Integer.MAX_VALUE;
		}
		gallery.changeAlbum(resultCode);
		dialog.dismiss();
	}
}
