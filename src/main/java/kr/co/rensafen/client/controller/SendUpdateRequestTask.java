/*
 * Sends an update request body from the current user and registers the given filter with
 * AuthResponseJob to handle the reply. The handler is added before the message goes out, so a
 * quick reply can already find it.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

/**
 * 정보 업데이트
 */
class SendUpdateRequestTask extends BaseNamedItem {
	
	final String body;
	final ChatJobQueue.StringFilter callback;		
	
	/**
	 * constructor 
	 */
	public SendUpdateRequestTask(String body, ChatJobQueue.StringFilter callback) {
		this.body = body;
		this.callback = callback;
	}
	
	/**
	 * 서버에게 정보 갱신을 요청함.
	 */
	@Override
	public boolean isEnabled() {
		DataMessage message = 
				new DataMessage(-1, "", 
						DataContainer.getMyInfo().getUsn(), "", 
						3600, 
						2, 
						this.body, -2, 
						AppClock.getServerTime(), "");
		
		SessionManager.getConnection().saveMessage(message);	
		// 응답 처리기를 등록함.
		AuthResponseJob.addHandler(this.callback);
		
		MessageSender.send(message);
		
		// 콜백 없음
		return false;
	}	
}
