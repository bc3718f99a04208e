package kr.co.rensafen.client.controller;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

/**
 * 서버에 GCM Registration 값을 업데이트 함
 */
class SendRegistrationIdTask extends BaseNamedItem {

	// GCM 값을 저장함.
	String regId;
	
	/**
	 * constructor 
	 */
	public SendRegistrationIdTask(String id) {
		this.regId = id;
	}
	
	/**
	 * 서버에 GCM 등록 값을 업데이트 요청함.
	 */
	@Override
	public boolean isEnabled() {
		DataMessage ms = new DataMessage(-1, "", 
				DataContainer.getMyInfo().getUsn(), "", 
				176, 2, 
				"W:" + this.regId, -2, AppClock.getServerTime(), "");
		
		DebugLog.info("caravan", "[ProtocolW] regID=" + this.regId);
		// The message is sent with ack and returns true, so a callback is expected. The id is
		// logged in full just above.
		SessionManager.getConnection().saveMessage(ms);
		
		MessageSender.send(ms);	
		
		// 콜백 있음
		return true;
	}
}
