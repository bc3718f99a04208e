/*
 * Posts a reply to a room with a notify flag taken from isNew. In refresh, after isEnabled, it
 * adds the reply to SocialDataStore.currentReplyList on success before telling the callback.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialReply;
import kr.co.rensafen.social.ui.data.SocialDataStore;

class SendReplyTask extends BaseNamedItem {
	DataSocialReply reply = null;
	int roomId;
	int resultCode = -1;
	int position;
	boolean success = false;
	boolean notify = true;
	ResultCallback listener;
	public SendReplyTask(DataSocialReply dataReply, int roomId, int position,
			boolean isNew, ResultCallback listener) {
		super();
		this.reply = dataReply;
		this.roomId = roomId;
		this.position = position;
		this.notify = isNew;
		this.listener = listener;
	}
	
	@Override
	public boolean isEnabled() {
		String response = SocialApi.getInstance().writeReply(roomId, reply, notify);
		if(response != null){
			resultCode = SocialJsonParser.parseReturnCode(response);
		}
		return false;
	}
	
	@Override
	public void refresh() {
		// Any code of 0 or above counts as success; a null response leaves -1, so the reply is not
		// added.
		if(resultCode >= 0) SocialDataStore.currentReplyList.add(reply);
		if(listener != null) this.listener.onResult(resultCode, null, null);
	}
}
