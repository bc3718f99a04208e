package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;

class ActionTask extends BaseNamedItem {
	int type;
	int roomId;
	int count;
	String data;
	ResultCallback listener;
	public ActionTask(int type, int roomId, int count, String data,
			ResultCallback listener) {
		super();
		this.type = type;
		this.roomId = roomId;
		this.count = count;
		this.data = data;
		this.listener = listener;
	}
	
	@Override
	public boolean isEnabled() {
		// Stays -1 when no response arrives; the listener gets only the code, from isEnabled
		// rather than refresh.
		int resultCode = -1;
		String response = SocialApi.getInstance().reportPost(this.type, this.roomId, this.count, this.data);
		if(response != null){
			resultCode = SocialJsonParser.parseReturnCode(response);
		}
		if(this.listener != null) this.listener.onResult(resultCode, null, null);
		return false;
	}
}
