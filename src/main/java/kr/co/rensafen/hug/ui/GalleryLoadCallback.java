package kr.co.rensafen.hug.ui;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.client.controller.ResultCallback;
import kr.co.rensafen.library.gallery.GalleryItemList;

class GalleryLoadCallback implements ResultCallback<GalleryItemList, Object> {	
	
	final ChatRoomHugAttachmentGallery gallery;
	
	GalleryLoadCallback(ChatRoomHugAttachmentGallery g) {
		gallery = g;
	}

	/**
	 * Ignores the loaded items and paging. It only loads the items of the selected album.
	 */
	@Override
	public void onResult(int code, GalleryItemList items, Object paging) {
		ChatJobQueue.loadAlbumFolder(gallery.currentAlbumIndex, gallery.albumItemCallback);
	}
}
