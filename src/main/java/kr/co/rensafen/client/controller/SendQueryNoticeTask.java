/*
 * Sends a query notice with a Q marker, built like the delete and flag notices from a server-clock
 * id taken at creation plus the given id, type and user number. It is saved, then sent; refresh
 * clears the body.
 */
package kr.co.rensafen.client.controller;

import java.util.Locale;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

// 조회 요청 알림
class SendQueryNoticeTask extends BaseNamedItem {
	long messageID = AppClock.getServerTime();
	// 내용
	String body;
	
	public SendQueryNoticeTask(String id, int type, String usn) {
		
		this.body = String.format(Locale.US, 
				"!:?:%d:%s:%d:Q:%s", this.messageID, id, type, usn);		
	}
	
	@Override
	public boolean isEnabled() {
		
		DataMessage message = 
				new DataMessage(-1, "", 
						DataContainer.getMyInfo().getUsn(), "", 
						2560, 2, 
						this.body, -2, this.messageID, "");
		
		SessionManager.getConnection().saveMessage(message);					
		MessageSender.send(message);
		
		// 콜백 필요 없음
		return false;
	}
	
	@Override
	public void refresh() {
		this.body = null;
	}
}
