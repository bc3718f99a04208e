/*
 * Sends an identity notice to the target: a header stamped with server time, then the target, then
 * the country ISO code from RegionManager. Nothing is saved and no callback is expected.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.data.DataMessage;

// 식별 알림 전송
class SendIdentityNoticeTask extends BaseNamedItem {
	
	String target = "";
	
	public SendIdentityNoticeTask(String target) {
		this.target = target;
	}
	
	@Override
	public boolean isEnabled() {
		String protocolHeader = "!:A:I:" + AppClock.getServerTime() + ":";
							
		String body;	
		body = protocolHeader;
		body += this.target + ":";
		body += RegionManager.getInstance().getCountryIso();
					
		DataMessage message 
			= new DataMessage(-1, this.target, "", "", 
					4096, 
					39, 
					body, 1, AppClock.getServerTime(), "");
		
		MessageSender.send(message);
		
		// 콜백 없음
		return false;
	}
}
