/*
 * Builds an outgoing message from the given body, saves it through the session connection and
 * sends it. It then broadcasts a multidevice finished or network-error event depending on the send
 * result, and returns false because no callback is expected.
 */
package kr.co.rensafen.client.controller;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

/**
 * 멀티디바이스 처리 메시지
 */
class DispatchReplyIntentTask extends BaseNamedItem {
	
	// 내용
	String body = "";
	
	/**
	 * constructor 
	 */
	public DispatchReplyIntentTask(String body) {
		this.body = body;
	}
	
	@Override
	public boolean isEnabled() {
		Intent processingIntent = null;
		
		// 계정 앞에 붙은 접두어 길이
		int prefixLength = 6;
				
		DataMessage message = new DataMessage(-1, "", 
				DataContainer.getMyInfo().getUsn(), "",
				3072, 2, 
				this.body, -2, AppClock.getServerTime(), "");
		
				
		SessionManager.getConnection().saveMessage(message);
		
		// The send result picks the broadcast: 1 means finished, 0 means network error, and any
		// other value broadcasts nothing.
		int sendIntent = MessageSender.send(message);
		
		switch (sendIntent) {
		case 1:
			
			processingIntent = new Intent(EventNames.processMultideviceFinished);
			// Bodies containing "Y:M:" or "Y:V" go out as the id unchanged; a body of 6 characters
			// or fewer gets no id extra at all.
			if (this.body.contains("Y:M:")) {
				processingIntent.putExtra("id", this.body);
				
			} else if (this.body.contains("Y:V")) {
				processingIntent.putExtra("id", this.body);
				
			} else if (this.body.length() > prefixLength){
				String accountId = this.body.substring(prefixLength);
				processingIntent.putExtra("id", accountId);
			}
			
			SessionManager.getContext().sendBroadcast(processingIntent);
			break;
			
		case 0:
			
			processingIntent = new Intent(EventNames.processMultideviceErrorNetwork);
			// Unlike the success case, "Y:V" bodies are not singled out here and fall into the
			// prefix-stripping branch.
			if (this.body.contains("Y:M:")) {
				processingIntent.putExtra("id", this.body);
				
			} else if (this.body.length() > prefixLength) {
				String accountId = this.body.substring(prefixLength);
				processingIntent.putExtra("id", accountId);
			}
			
			SessionManager.getContext().sendBroadcast(processingIntent);
			break;
			
		default :
			break;
		}
		
		// 콜백 없음
		return false;
	}
}
