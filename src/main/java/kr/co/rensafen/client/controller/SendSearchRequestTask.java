/*
 * Sends a search request whose body is S: followed by the given phone string, with a time parsed
 * from the message id. The message is saved before sending, and true is returned because a
 * callback is expected.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

/**
 * 서버에 검색 요청을 전송함
 */
class SendSearchRequestTask extends BaseNamedItem {
	String msg;
	String messageID;
	
	/**
	 * constructor 
	 */
	public SendSearchRequestTask(String phone, String msgID) {
		msg = String.format("S:%s", phone);
		this.messageID = msgID;
	}
	
	@Override
	public boolean isEnabled() {
		DataMessage ms = new DataMessage(0, "", 
				DataContainer.getMyInfo().getUsn(), "",
				176, 2, 
				this.msg, -2, Long.parseLong(this.messageID), "");
		
		SessionManager.getConnection().saveMessage(ms);
		
		MessageSender.send(ms);
		
		// 콜백 있음
		return true;
	}
}
