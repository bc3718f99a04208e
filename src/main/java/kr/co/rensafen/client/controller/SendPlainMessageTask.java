/*
 * Wraps a body in an outgoing message from the current user, stamped with server time, then saves
 * it and sends it, returning false as no callback is expected.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

/**
 * 일반적인 클라이언트 메시지 전송
 */
class SendPlainMessageTask extends BaseNamedItem {
	// 전송 메시지
	String body;
	String tag2;
	
	/**
	 * 전송 메시지 parameter		
	 */
	public SendPlainMessageTask(String body, String tag2) {
		this.body = body;
		this.tag2 = tag2;
	}
	
	@Override
	public boolean isEnabled() {
		DataMessage message = 
				new DataMessage(-1, "", 
					DataContainer.getMyInfo().getUsn(), "", 
					256, 
					2, 
					this.body, -2, 
					AppClock.getServerTime(), "");
		
		SessionManager.getConnection().saveMessage(message);
		MessageSender.send(message);	
		return false;
	}

	/**
	 * Overrides the base refresh with nothing, leaving both fields as they were.
	 */
	@Override
	public void refresh() {
	}
}
