/*
 * Fetches a page of posts through getMyPostList for a room after lastId and parses them only when
 * the return code is 0. In refresh it reports the code, the posts and the room id to the callback.
 */
package kr.co.rensafen.social.controller;

import java.util.ArrayList;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.SocialPost;

class FeedFetchTask extends BaseNamedItem {
	int roomId;
	int lastId;
	int count;
	
	/**
	 * Stays -1 when the response is null, so the callback then gets -1 and null items.
	 */
	int resultCode = -1;
	
	ResultCallback callback;
	ArrayList<SocialPost> items = null;
	
	public FeedFetchTask(int roomId, int count, int lastId, ResultCallback callback) {
		this.roomId = roomId;
		this.count = count;
		this.lastId = lastId;
		this.callback = callback;
	}

	@Override
	public boolean isEnabled() {
		

		String response = SocialApi.getInstance().getMyPostList(roomId, count, lastId);
		
		if (response!=null) {
			resultCode = SocialJsonParser.parseReturnCode(response);
			if (resultCode==0)
				items = SocialJsonParser.parsePostList(response, roomId);
		}
		
		return false;
	}

	@Override
	public void refresh() {
		if (callback!=null) {
			callback.onResult(resultCode, items, roomId);
		}
		
	}

}
