package kr.co.rensafen.social.controller;

import java.util.ArrayList;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.SocialPost;

class FeedListTask extends BaseNamedItem {
	int roomId;
	int count;
	int extra;
	String filterText;
	int type;
	long timestamp;
	
	int resultCode = -1;
	
	/**
	 * sort, startIndex and endIndex are fixed at DESC, 0 and 0. The constructor never changes
	 * them.
	 */
	String sort = "DESC";
	int startIndex = 0;
	int endIndex = 0;
	String fils = "";
	
	ResultCallback callback;
	
	ArrayList<SocialPost> items = null;
	
	public FeedListTask(int roomId, long timestamp, int extra, int count, String filter, int type, ResultCallback callback) {
		super();
		this.roomId = roomId;
		this.timestamp = timestamp;
		this.extra = extra;
		this.count = count;
		this.filterText = filter;
		this.type = type;
		this.callback = callback;
	}

	@Override
	public boolean isEnabled() {
		String response = SocialApi.getInstance().getPostList(roomId, count, filterText, sort, extra, timestamp, type, startIndex, endIndex);
		
		if (response!=null) {
			resultCode = SocialJsonParser.parseReturnCode(response);
			if (resultCode==0)
				items = SocialJsonParser.parsePostList(response, roomId);
			// A null response returns true. A response with no parsed posts, including one with a
			// non-zero code, returns false.
			if (items==null || items.size()==0) {
				return false;
			}
		}
		
		return true;
	}

	@Override
	public void refresh() {
		if (callback!=null) {
			// extra is echoed back as the third callback argument.
			callback.onResult(resultCode, items, extra);
		}
		
	}

}
