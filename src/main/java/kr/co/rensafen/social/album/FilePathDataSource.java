/*
 * Gallery data source backed by a fixed array of file paths. Each path is split at its last slash
 * into a folder part and a name part to build an item. Loading, paging, position tracking and
 * lookup by path are not backed by any data here.
 */
package kr.co.rensafen.social.album;

import kr.co.rensafen.library.gallery.GalleryItem;
import kr.co.rensafen.social.controller.ResultCallback;

/**
 * 사진 파일 경로 정보를 가지고 이미지를 보여줄 수 있는 DataSource 클래스
 *
 */
public class FilePathDataSource extends GalleryDataSource {
	private String[] paths;
	public FilePathDataSource(String[] paths){
		this.paths = paths;
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so getItem is never asked for a position.
		return (paths != null) ? paths.length : 0;
	}

	@Override
	public GalleryItem getItem(int position) {
		GalleryItem item = null;
		if(paths != null) {
			// No bounds check is done; the position must be between 0 and getCount() - 1.
			String path = paths[position];
			// For "/sdcard/a/b.jpg" the folder is "/sdcard/a/" (slash kept) and the name is
			// "b.jpg". With no slash, lastIndexOf gives -1, so the folder is "" and the name is
			// the whole path.
			int lastSlash = path.lastIndexOf("/");
			String mediaPath = path.substring(0, lastSlash + 1);
			String mediaName = path.substring(lastSlash + 1, path.length());
			item = new GalleryItem(mediaPath, 0L, mediaName, 0);
		}
		return item;
	}

	@Override
	public int indexOf(String itemPath) {
		// Lookup by path always reports "not found".
		return -1;
	}

	@Override
	public int getMediaTypeAt(int position) {
		return -1;
	}

	@Override
	public Object loadItems(ResultCallback callback) {
		return null;
	}

	@Override
	public boolean isLoading() {
		return true;
	}

	@Override
	public void setCurrentPosition(int position) {
	}

	@Override
	public boolean hasMore() {
		return false;
	}

	@Override
	public void reset() {
		
	}

	@Override
	public void refresh() {
		
	}
}
