package kr.co.rensafen.client.controller;

import android.os.Bundle;

import kr.co.rensafen.hug.data.HugAlbumData;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.gallery.GalleryItemList;

/**
 * Selects an album folder by position through HugAlbumData.selectFolder. It then hands the
 * position that call returns to the loader callback as the "selectedPosition" int in a Bundle,
 * with result code 0 and null data, and returns false.
 */
class SelectAlbumPositionJob extends BaseNamedItem {

	private int position;
	private ResultCallback<GalleryItemList, Object> loaderCallback;

	public SelectAlbumPositionJob(int position, ResultCallback<GalleryItemList, Object> loaderCallback) {
		this.position = position;
		this.loaderCallback = loaderCallback;
	}

	@Override
	public boolean isEnabled() {
		int selectedPosition = HugAlbumData.selectFolder(position);
		Bundle extras = new Bundle();
		extras.putInt("selectedPosition", selectedPosition);
		loaderCallback.onResult(0, null, extras);
		return false;
	}

}
