/*
 * Fetches a page of media items in a room for the given media types, paging by lastId and lastTime
 * with the caller's orderby and order. It delivers the code, the items and the room id through
 * refresh.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.gallery.GalleryItemList;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;

class GalleryFetchTask extends BaseNamedItem {
	int roomId;
	long lastTime;
	long lastId;
	int mediaTypes[];
	int count;
	String orderby;
	/**
	 * The constructor always overwrites this default with its order argument, even a null one.
	 */
	String order = "DESC";
	int resultCode = -1;
	
	String fils = "";
	
	ResultCallback callback;
	GalleryItemList items = null;
	
	public GalleryFetchTask(int roomId, int[] mediaTypes, int count, long lastId, long lastTime, String orderby, String order, ResultCallback callback) {
		this.roomId = roomId;
		this.lastTime = lastTime;
		this.lastId = lastId;
		this.count = count;
		this.mediaTypes = mediaTypes;
		this.callback = callback;
		this.orderby = orderby;
		this.order = order;
	}

	@Override
	public boolean isEnabled() {		
		String response = SocialApi.getInstance().getPostMediaList(roomId, mediaTypes, count, lastId, lastTime, orderby, order);
		
		if (response!=null) {
			resultCode = SocialJsonParser.parseReturnCode(response);
			if (resultCode==0)
				items = SocialJsonParser.parseGalleryItems(response);
			// Returns false when no items came back and true when items arrived or the response
			// was null. For example, code -1 with a non-null response gives false.
			if (items==null || items.size()==0) {
				return false;
			}
		}
		
		return true;
	}

	@Override
	public void refresh() {
		if (callback!=null) {
			// roomId is passed as the third argument. items is null unless the code was 0.
			callback.onResult(resultCode, items, roomId);
		}
		
	}

}
