/*
 * Fetches a page of room posts ordered by orderby, starting after lastId and lastTime and passing
 * postType. It reports the code, the posts and lastId through refresh.
 */
package kr.co.rensafen.social.controller;

import java.util.ArrayList;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.SocialPost;

class FeedListTask extends BaseNamedItem {
	int roomId;
	int count;
	int lastId;
	String orderby;
	int postType;
	long lastTime;
	
	int resultCode = -1;
	
	/**
	 * order, d_rcount and d_lcount are fixed at DESC, 0 and 0. The constructor never changes
	 * them.
	 */
	String order = "DESC";
	int d_rcount = 0;
	int d_lcount = 0;
	String fils = "";
	
	ResultCallback callback;
	
	ArrayList<SocialPost> items = null;
	
	public FeedListTask(int roomId, long lastTime, int lastId, int count, String orderby, int postType, ResultCallback callback) {
		super();
		this.roomId = roomId;
		this.lastTime = lastTime;
		this.lastId = lastId;
		this.count = count;
		this.orderby = orderby;
		this.postType = postType;
		this.callback = callback;
	}

	@Override
	public boolean isEnabled() {
		// The fixed order, d_rcount and d_lcount fields go along with every request.
		String response = SocialApi.getInstance().getPostList(roomId, count, orderby, order, lastId, lastTime, postType, d_rcount, d_lcount);
		
		if (response!=null) {
			resultCode = SocialJsonParser.parseReturnCode(response);
			if (resultCode==0)
				items = SocialJsonParser.parsePostList(response, roomId);
			// isEnabled returns false when no posts came back, which includes any nonzero code. It
			// returns true when posts arrived or the response was null. For example, code -1
			// leaves items null and gives false, while a null response skips this block and gives
			// true.
			if (items==null || items.size()==0) {
				return false;
			}
		}
		
		return true;
	}

	@Override
	public void refresh() {
		if (callback!=null) {
			// lastId is echoed back as the third callback argument.
			callback.onResult(resultCode, items, lastId);
		}
		
	}

}
