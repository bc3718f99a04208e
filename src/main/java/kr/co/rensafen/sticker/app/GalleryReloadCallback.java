package kr.co.rensafen.sticker.app;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ResultCallback;
import kr.co.rensafen.library.gallery.GalleryItemList;

class GalleryReloadCallback implements ResultCallback<GalleryItemList, Object> {
	
	final PhotosStickerSelectActivity activity;
	
	GalleryReloadCallback(PhotosStickerSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int what, GalleryItemList arg1, Object extra) {
		// The result is ignored. The gallery reloads at the shared static selected position and
		// reports to albumListener.
		ChatJobQueue.loadGallery(activity.selectedPosition, activity.albumListener);		
	}
}
