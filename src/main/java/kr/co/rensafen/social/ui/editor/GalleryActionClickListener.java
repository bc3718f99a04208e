/*
 * Forwards any click to the gallery activity's onActionClick, whichever view was clicked.
 */
package kr.co.rensafen.social.ui.editor;

import android.view.View;

class GalleryActionClickListener implements View.OnClickListener {
	final SocialPostAttachmentGallery galleryActivity;
	GalleryActionClickListener(SocialPostAttachmentGallery galleryActivity) {
		this.galleryActivity = galleryActivity;
	}
	@Override
	public void onClick(View v) {
		this.galleryActivity.onActionClick();
	}
}
