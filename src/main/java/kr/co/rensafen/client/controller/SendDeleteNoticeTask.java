/*
 * Sends a delete notice whose body carries an id taken from the server clock when the task is
 * created, plus the given id, type and user number. The same id is used as the message time, and
 * the message is saved before sending.
 */
package kr.co.rensafen.client.controller;

import java.util.Locale;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

/**
 * 메시지 삭제 알림
 */
class SendDeleteNoticeTask extends BaseNamedItem {
	
	// 메시지 아이디
	long messageID = AppClock.getServerTime();
	
	// 내용
	String body;
	
	/**
	 * constructor 
	 */
	public SendDeleteNoticeTask(String id, int type, String usn) {
		
		this.body = String.format(Locale.US, 
				"!:?:%d:%s:%d:D:%s", this.messageID, id, type, usn);		
	}
	
	@Override
	public boolean isEnabled() {
		
		DataMessage message = 
				new DataMessage(-1, "", 
						DataContainer.getMyInfo().getUsn(), "", 
						176, 2, 
						this.body, -2, this.messageID, "");
		
		SessionManager.getConnection().saveMessage(message);					
		MessageSender.send(message);
		
		// 콜백 필요 없음
		return false;
	}
}
