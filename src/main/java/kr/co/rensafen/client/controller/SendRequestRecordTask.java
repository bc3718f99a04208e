package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataMessage;

// 채팅방의 읽음 정보를 요청하는 작업
class SendRequestRecordTask extends BaseNamedItem {
	
	/**
	 * roomKey 값으로 이전 읽음 정보를 조회
	 */
	String roomKey;
	
	/**
	 * constructor
	 */
	public SendRequestRecordTask(String roomKey) {
		this.roomKey = roomKey;		
	}
	
	/**
	 * 서버로 읽음여부 정보를 요청함.
	 */
	@Override
	public boolean isEnabled() {
		
		String body = "";
		// An empty roomKey throws at charAt(0). For "G:a:b" the body is "R:b"; a G key with fewer
		// than three parts throws. Other keys are sent as their md5 hex.
		if (this.roomKey.charAt(0) == 'G') {
			String[] tmp = this.roomKey.split(":");
			
			// 'G'로 시작하는 키는 세 번째 항목을 사용함
			body = String.format("R:%s", tmp[2]);
			
		} else {
			body = String.format("R:%s", 
					SessionManager.md5Hex(this.roomKey));				
		}
		
		DataMessage message = 
				new DataMessage(0, "", "", "", 
						192, 2, 
						body, -2, AppClock.getServerTime(), "");
		
		MessageSender.send(message);
		
		// 콜백 필요!
		return true;
	}	
}
