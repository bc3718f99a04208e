/*
 * Searches a room's posts for content over a start and rows window, with mine passed through. In
 * refresh it reports either the posts or, for code -30, the server's message.
 */
package kr.co.rensafen.social.controller;

import java.util.ArrayList;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.SocialPost;

class FetchItemListTask extends BaseNamedItem {
	int roomId;
	String content;
	int start;
	int rows;
	int mine;
	String message;
	/**
	 * Remains -1 when the response is null.
	 */
	int resultCode = -1;
	
	ResultCallback callback;
	
	ArrayList<SocialPost> items = null;
	
	public FetchItemListTask(int roomId, String content, int start, int rows, int mine, ResultCallback callback) {
		this.roomId = roomId;
		this.content = content;
		this.start = start;
		this.rows = rows;
		this.mine = mine;
		this.callback = callback;
	}

	@Override
	public boolean isEnabled() {
		

		String response = SocialApi.getInstance().searchPost(roomId, content, start, rows, mine);
		
		if (response!=null) {
			resultCode = SocialJsonParser.parseReturnCode(response);
			if (resultCode == -30) {
				message = SocialJsonParser.parseRetMsg(response);
			}
			// Parsing runs for any code, unlike the feed tasks, which parse only on 0.
			items = SocialJsonParser.parsePostList(response, roomId);
		}
		
		return false;
	}

	@Override
	public void refresh() {
		if (callback!=null) {
			// For -30 the second argument is the message String instead of the post list, so
			// receivers must check the code before casting.
			if (resultCode == -30) {
				callback.onResult(resultCode, message, roomId);
			} else {
				callback.onResult(resultCode, items, roomId);
			}
		}
		
	}

}
