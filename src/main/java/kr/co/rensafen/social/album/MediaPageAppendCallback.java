/*
 * Receives each further page of media items and appends it to the owning list. A null page marks
 * the end of paging. After either case the owner's stored callback gets the result code, and
 * missing thumbnails are requested.
 */
package kr.co.rensafen.social.album;

import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.social.controller.ResultCallback;

class MediaPageAppendCallback implements ResultCallback {
	final MediaPageList owner;

	MediaPageAppendCallback(MediaPageList owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int result, Object data, Object extra) {
		owner.loading = false;
		
		if (data != null) {
			owner.mediaList.addAll((GalleryItemList)data);
		} else {
			owner.hasMore = false;
		}
		
		if (owner.callback != null) {
			owner.callback.onResult(result, null, null);
		}
		
		owner.saveMissingThumbs();
	}
}
