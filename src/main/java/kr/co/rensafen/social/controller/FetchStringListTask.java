/*
 * Loads the room chat list and keeps the group chat ids when the code is 0. It hands the code and
 * the ids to the callback in refresh.
 */
package kr.co.rensafen.social.controller;

import java.util.LinkedList;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;

class FetchStringListTask extends BaseNamedItem {
	int resultCode = -1;
	/**
	 * Starts as an empty list, so a nonzero code reports an empty list rather than null.
	 */
	LinkedList<String> items = new LinkedList<String>();
	ResultCallback callback;
	
	FetchStringListTask(ResultCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public boolean isEnabled() {
		
		String response = SocialApi.getInstance().getRoomChatList();
		
		resultCode = SocialJsonParser.parseReturnCode(response);
		
		if (resultCode==0) {
			items = SocialJsonParser.parseGroupChatIds(response);
		}
		
		return false;
	}

	@Override
	public void refresh() {
		if (callback!=null) {
			callback.onResult(resultCode, items, null);
		}
		
	}

}
