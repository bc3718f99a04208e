/*
 * Receives a first page of media items and replaces the owning list with it, keeping the old list
 * when the page is null. It then clears loading, notifies the stored callback and requests missing
 * thumbnails.
 */
package kr.co.rensafen.social.album;

import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.social.controller.ResultCallback;

class MediaPageResetCallback implements ResultCallback {
	final MediaPageList owner;

	MediaPageResetCallback(MediaPageList owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int result, Object data, Object extra) {
		owner.loading = false;
		
		if (data != null) {
			owner.mediaList = (GalleryItemList)data;
		}
		
		if (owner.callback != null) {
			owner.callback.onResult(result, null, null);
		}
		
		owner.saveMissingThumbs();
	
	}
}
