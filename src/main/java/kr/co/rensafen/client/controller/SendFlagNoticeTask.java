/*
 * Sends a flag notice built like the delete notice but with an F marker. A server-clock id
 * captured at construction serves as both a body field and the message time. The message is saved,
 * then sent, and true is returned because a completion callback is expected.
 */
package kr.co.rensafen.client.controller;

import java.util.Locale;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

/**
 * 플래그 알림 전송
 */
class SendFlagNoticeTask extends BaseNamedItem {
	// 메시지 아이디
	long messageID = AppClock.getServerTime();
	
	// 내용
	String body;
	
	/**
	 * constructor 
	 */
	public SendFlagNoticeTask(String roomID, int messageType, String usn) {
		
		this.body = String.format(Locale.US, 
				"!:?:%d:%s:%d:F:%s", messageID, roomID, messageType, usn);		
	}
	
	@Override
	public boolean isEnabled() {
		
		DataMessage message = 
				new DataMessage(0, "", 
				DataContainer.getMyInfo().getUsn(), "", 160, 
				2, 
				this.body, -2, this.messageID, "");
		
		SessionManager.getConnection().saveMessage(message);		
		MessageSender.send(message);
		
		// 콜백으로 완료를 받아야 함.
		return true;
	}
}
