/*
 * Asks the session connection for a status-query message and sends it, returning true to signal
 * that a callback is expected.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataMessage;

/**
 * 상태 조회 메시지를 서버에게 전송함.
 */
class FetchStatusTask extends BaseNamedItem {
	
	/**
	 * constructor
	 */
	public FetchStatusTask() { 
	
	}
	
	@Override
	public boolean isEnabled() {
		DataMessage message = SessionManager.getConnection().fetchStatus(false);			
		MessageSender.send(message);
		
		// 콜백 필요
		return true;
	}
}
