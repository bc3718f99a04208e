/*
 * Groups a gallery item list under a folder name and a display name. release empties the list and
 * drops it, so getItems returns null afterwards.
 */
package kr.co.rensafen.library.gallery;

import kr.co.rensafen.social.library.Releasable;

public class GalleryFolder implements Releasable {
	private GalleryItemList items;
	private String displayName;
	private String folderName;
	
	public GalleryFolder(GalleryItemList imgList, String displayName, String folderName) {
		this.items = imgList;
		this.displayName = displayName;
		this.folderName = folderName;
	}
	
	public GalleryItemList getItems() {
		return items;
	}
	
	public String getFolderName() {
		return folderName;
	}
	
	@Override
	public void release() {
		if(items != null) {
			items.clear();
			items = null;
		}
	}

}
