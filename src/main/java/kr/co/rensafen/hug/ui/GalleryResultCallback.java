/*
 * Handles the end of an album load. An empty adapter shows the empty view. Otherwise the
 * "selectedPosition" in the paging Bundle becomes currentAlbumIndex, and the grid refresh is
 * posted to the UI thread.
 */
package kr.co.rensafen.hug.ui;

import android.os.Bundle;

import kr.co.rensafen.client.controller.ResultCallback;
import kr.co.rensafen.library.gallery.GalleryItemList;

class GalleryResultCallback implements ResultCallback<GalleryItemList, Object> {
	
	final ChatRoomHugAttachmentGallery gallery;
	
	GalleryResultCallback(ChatRoomHugAttachmentGallery g) {
		gallery = g;
	}

	@Override
	public void onResult(int code, GalleryItemList items, Object paging) {
		if (gallery.albumAdapter.getCount() == 0) {
			gallery.runOnUiThread(new EmptyAlbumRunnable(this));
		} else {
			if (paging != null) {
				Bundle data = (Bundle) paging;
				// paging, when present, must be a Bundle.
				gallery.currentAlbumIndex = data.getInt("selectedPosition");
			}
			
			if (gallery.gridView != null) {
				gallery.runOnUiThread(new GalleryRefreshRunnable(this));			
				// isLoading is cleared on the callback's thread, possibly before the posted
				// refresh runs. With no grid, or in the empty branch, it is left unchanged here.
				gallery.isLoading = false;
			}
		}
	}
}
