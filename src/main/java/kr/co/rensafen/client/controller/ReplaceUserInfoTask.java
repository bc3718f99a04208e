/*
 * Re-registers the user by sending a REPLACE command carrying the user number, app version code,
 * auth id, device id and auth hash. The message is saved before it is sent, and false is returned.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.Common;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

/**
 * 사용자 등록 정보를 서버에 재등록함.
 */
class ReplaceUserInfoTask extends BaseNamedItem {
	
	/**
	 * constructor
	 */
	public ReplaceUserInfoTask() {
	}
	
	@Override
	public boolean isEnabled() {
		long time = AppClock.getServerTime();
		int version = Common.getVersionCode();
		
		// The doubled colon leaves an empty field between the device id and the auth hash.
		String sag = String.format("*:U:REPLACE:%s:%s:%s:%s::%s",
				DataContainer.getMyUsn(), version,
				SessionManager.authId,
				SessionManager.getDeviceId(), 
				SessionManager.authHash);		
		
		DataMessage message = new DataMessage(0, "", 
				DataContainer.getMyUsn(), "", 
				3600, 
				2, 
				sag, -2, time, "");
		
		SessionManager.getConnection().saveMessage(message);			
		MessageSender.send(message);
		
		// 콜백 없음		
		return false;
	}
}
