/*
 * Gallery callback for PhotosStickerSelectActivity. It stores the selected position from the
 * result bundle, then posts a RefreshGalleryRunnable to the grid view so the refresh runs on that
 * view's thread.
 */
package kr.co.rensafen.sticker.app;

import android.os.Bundle;

import kr.co.rensafen.client.controller.ResultCallback;
import kr.co.rensafen.library.gallery.GalleryItemList;

class GallerySelectCallback implements ResultCallback<GalleryItemList, Object> {
	
	final PhotosStickerSelectActivity activity;
	
	GallerySelectCallback(PhotosStickerSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int event_code, GalleryItemList items, Object data) {
		// A null extra leaves the current selectedPosition unchanged.
		if (data != null) {
			Bundle params = (Bundle) data;
			activity.selectedPosition = params.getInt("selectedPosition");
		}
		
		if (activity.gridView != null) {
			activity.gridView.post(new RefreshGalleryRunnable(this));
		}
	}
}
