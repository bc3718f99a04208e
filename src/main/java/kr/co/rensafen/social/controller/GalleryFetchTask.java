package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;

class GalleryFetchTask extends BaseNamedItem {
	int albumId;
	long startId;
	long endId;
	int ids[];
	int pageSize;
	String type;
	String sortOrder = "DESC";
	int resultCode = -1;
	
	String fils = "";
	
	ResultCallback callback;
	GalleryItemList items = null;
	
	public GalleryFetchTask(int albumId, int[] ids, int pageSize, long endId, long startId, String type, String sortOrder, ResultCallback callback) {
		this.albumId = albumId;
		this.startId = startId;
		this.endId = endId;
		this.pageSize = pageSize;
		this.ids = ids;
		this.callback = callback;
		this.type = type;
		this.sortOrder = sortOrder;
	}

	@Override
	public boolean isEnabled() {		
		String response = SocialApi.getInstance().getPostMediaList(albumId, ids, pageSize, endId, startId, type, sortOrder);
		
		if (response!=null) {
			resultCode = SocialJsonParser.parseReturnCode(response);
			if (resultCode==0)
				items = SocialJsonParser.parseGalleryItems(response);
			// Returns true when items were parsed or the response was null. A response without
			// items, including one with a non-zero code, returns false.
			if (items==null || items.size()==0) {
				return false;
			}
		}
		
		return true;
	}

	@Override
	public void refresh() {
		if (callback!=null) {
			// albumId is passed as the third argument. items is null unless the code was 0.
			callback.onResult(resultCode, items, albumId);
		}
		
	}

}
