package kr.co.rensafen.social.ui.editor;

import kr.co.rensafen.client.controller.ResultCallback;
import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.hug.data.HugAlbumData;
import kr.co.rensafen.library.gallery.GalleryItemList;

class GalleryLoadCallback implements ResultCallback<GalleryItemList, Object> {
	final SocialPostAttachmentGallery galleryActivity;
	GalleryLoadCallback(SocialPostAttachmentGallery galleryActivity) {
		this.galleryActivity = galleryActivity;
	}
	@Override
	public void onResult(int state, GalleryItemList resultObject, Object param) {
		// State and result are ignored. The selection at selectedPosition is restored first, then
		// the pictures already in the post are marked.
		ChatJobQueue.selectAlbumPosition(this.galleryActivity.selectedPosition, this.galleryActivity.restoreCallback);
		HugAlbumData.applyEdited(this.galleryActivity.selectedItems);
	}
}
