package kr.co.rensafen.social.controller;

import java.util.HashMap;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialHttpClient;

class GetMapTask extends BaseNamedItem {
	private long timestamp;
	private long sequence;
	private String token;
	private int count;
	private int requestType;
	private String response = "";
	public GetMapTask(int requestType, long timestamp, long sequence, String token, int count, ResultCallback listener) {
		this.timestamp = timestamp;
		this.sequence = sequence;
		this.token = token;
		this.count = count;
		this.requestType = requestType;
		this.controller = listener;
	}
	private int resultCode = 0;
	@Override
	public boolean isEnabled() {
		response = SocialHttpClient.getInstance().getEventList(requestType, timestamp, sequence, token, count);
		// A failed response becomes -10.
		resultCode = SocialJsonParser.isFail(response) ? -10 : SocialJsonParser.parseReturnCode(response);
		return false;
	}
	
	@Override
	public void refresh() {
		// There is no default, so -10 and any other unlisted code reach no callback.
		switch (resultCode) {
		case 0:
			// The event map is parsed here, not in isEnabled.
			controller.onResult(resultCode, SocialJsonParser.parseEventMap(response, requestType), resultCode);
			break;
		case -1:
		case -10000:
			controller.onResult(resultCode, null, null);
			break;
		case -4:
			// -4 yields an empty map rather than null.
			controller.onResult(resultCode, new HashMap<>(), resultCode);
			break;
		}
		super.refresh();
	}
}
