/*
 * Callback run after an album position is selected. It reads the selected position from the result
 * bundle and posts a grid refresh.
 */
package kr.co.rensafen.social.ui.editor;

import android.os.Bundle;

import kr.co.rensafen.client.controller.ResultCallback;
import kr.co.rensafen.hug.data.HugAlbumData;
import kr.co.rensafen.library.gallery.GalleryItemList;

class GalleryRestoreCallback implements ResultCallback<GalleryItemList, Object> {
	final SocialPostAttachmentGallery galleryActivity;
	GalleryRestoreCallback(SocialPostAttachmentGallery galleryActivity) {
		this.galleryActivity = galleryActivity;
	}
	@Override
	public void onResult(int state, GalleryItemList resultObject, Object param) {
		HugAlbumData.getCheckedCurrent().clone();

		// A non-null param must be a Bundle; a missing selectedPosition key reads as 0.
		if(null != param) {
			Bundle bundle = (Bundle) param;
			this.galleryActivity.selectedPosition = bundle.getInt("selectedPosition");
		}

		// isLoading is cleared here at once, before the posted refresh runs; with no grid, neither
		// step happens.
		if(null != this.galleryActivity.gridView) {
			this.galleryActivity.gridView.post(new GalleryRefreshRunnable(this));
			this.galleryActivity.isLoading = false;
		}
	}

}
