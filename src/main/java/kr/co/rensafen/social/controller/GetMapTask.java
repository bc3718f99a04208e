/*
 * Fetches the events of a room between two times, in a given order and count, and maps the result
 * code to what the callback receives once refresh runs after isEnabled.
 */
package kr.co.rensafen.social.controller;

import java.util.HashMap;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialHttpClient;

class GetMapTask extends BaseNamedItem {
	private long startTime;
	private long endTime;
	private String order;
	private int count;
	private int roomId;
	private String response = "";
	public GetMapTask(int roomId, long startTime, long endTime, String order, int count, ResultCallback listener) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.order = order;
		this.count = count;
		this.roomId = roomId;
		this.controller = listener;
	}
	/**
	 * Starts at 0 but is overwritten on each isEnabled call.
	 */
	private int resultCode = 0;
	@Override
	public boolean isEnabled() {
		response = SocialHttpClient.getInstance().getEventList(roomId, startTime, endTime, order, count);
		resultCode = SocialJsonParser.isFail(response) ? -10 : SocialJsonParser.parseReturnCode(response);
		return false;
	}
	
	@Override
	public void refresh() {
		// 0 gives the parsed event map, -1 and -10000 give null, -4 gives an empty map, and any
		// other code, -10 included, makes no callback.
		switch (resultCode) {
		case 0:
			controller.onResult(resultCode, SocialJsonParser.parseEventMap(response, roomId), resultCode);
			break;
		case -1:
		case -10000:
			controller.onResult(resultCode, null, null);
			break;
		case -4:
			controller.onResult(resultCode, new HashMap<>(), resultCode);
			break;
		}
		super.refresh();
	}
}
