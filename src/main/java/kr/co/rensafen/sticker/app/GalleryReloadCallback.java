package kr.co.rensafen.sticker.app;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ResultListener;
import kr.co.rensafen.library.gallery.GalleryItemList;

class GalleryReloadCallback implements ResultListener<GalleryItemList, Object> {
	
	final PhotosStickerSelectActivity activity;
	
	GalleryReloadCallback(PhotosStickerSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int what, GalleryItemList arg1, Object extra) {
		// The result is ignored. The gallery reloads at the shared static selected position and
		// reports to galleryCallback.
		ChatJobQueue.loadGallery(PhotosStickerSelectActivity.selectedPosition, activity.galleryCallback);		
	}
}
