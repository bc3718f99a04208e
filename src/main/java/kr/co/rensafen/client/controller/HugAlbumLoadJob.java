/*
 * Clears the album data, reloads it for the chosen gallery type, then calls the callback with code
 * 0 and null payloads. The callback receives no items from this job directly.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.hug.data.HugAlbumData;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.gallery.GalleryItemList;

class HugAlbumLoadJob extends BaseNamedItem {

	private ResultCallback<GalleryItemList, Object> callback;
	HugAlbumData.GalleryType galleryType;

	public HugAlbumLoadJob(ResultCallback<GalleryItemList, Object> callback, HugAlbumData.GalleryType galleryType) {
		this.galleryType = HugAlbumData.GalleryType.ALL;
		this.callback = callback;
		this.galleryType = galleryType;
	}

	@Override
	public boolean isEnabled() {
		HugAlbumData.reset();
		HugAlbumData.load(galleryType);
		callback.onResult(0, null, null);
		return false;
	}

}
