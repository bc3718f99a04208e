/*
 * Builds a fixed device-detail query stamped with the server time, saves it through the session
 * connection, then sends it; false is returned because no callback is expected.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

/**
 * 서버에게 사용자 기기의 상세 정보를 조회함.
 */
class QueryDetailTask extends BaseNamedItem {
	
	/**
	 * constructor
	 */
	public QueryDetailTask() { 
	}
	
	@Override
	public boolean isEnabled() {
		long time = AppClock.getServerTime();
		
		// Unlike most tasks here, the first constructor argument is 0 rather than -1.
		DataMessage message = new DataMessage(0, "", 
				DataContainer.getMyUsn(), "", 
				3600, 
				2, 
				"*:N:QUERY:DETAIL", 
				-2, time, "");
		
		SessionManager.getConnection().saveMessage(message);			
		MessageSender.send(message);

		// 콜백 없음		
		return false;
	}
}
