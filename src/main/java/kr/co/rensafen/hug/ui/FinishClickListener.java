/*
 * Click handler that closes the owning gallery activity, whichever view was clicked.
 */
package kr.co.rensafen.hug.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final ChatRoomHugAttachmentGallery gallery;

	FinishClickListener(ChatRoomHugAttachmentGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void onClick(View v) {
		gallery.finish();
	}
}
