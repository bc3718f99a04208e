/*
 * Fetches room info for usn and a room id, fills a new DataSocialRoom from the reply, and hands
 * the parser's code and that room to the callback in refresh.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialRoom;

class RoomFetchTask extends BaseNamedItem {
	String usn;
	int roomId;
	ResultCallback callback;
	
	DataSocialRoom room;
	int resultCode = -1;
	
	
	RoomFetchTask(String usn, int roomId, ResultCallback callback) {
		this.usn = usn;
		this.roomId = roomId;
		this.callback = callback;
	}
	
	
	@Override
	public boolean isEnabled() {
		
		String response = SocialApi.getInstance().getRoomInfo(usn, roomId);

		// parsing
		room = new DataSocialRoom();
		resultCode = SocialJsonParser.parseRoomInfo(response, room);
		
		return false;
	}
	
	@Override
	public void refresh() {
		if (callback!=null) {
			callback.onResult(resultCode, room, null);
		}
		
	}

}
