package kr.co.rensafen.client.controller;

import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;

/**
 * 서버에 연결하는 백그라운드 스레드
 */
class ConnectionStartThread extends Thread {
	
	// 연락처 변경 여부를 먼저 확인할지 여부
	private final boolean flag;
	private final Context context;
	
	/**
	 * constructor 
	 */
	ConnectionStartThread(String msg, boolean flag, Context context) {
		super(msg);
		this.flag = flag;
		this.context = context;
	}

	/**
	 * 서버에 접속함.	 
	 */
	@Override
	public void run() {
		// With flag set and unchanged contacts, completion is broadcast without connecting.
		// Without a connection the same completion event is broadcast instead.
		if (this.flag && !ContactSyncManager.contactsChanged(this.context)) {
			// 동기할 필요가 없는 경우. 완료를 알림.
			Intent intent = new Intent(EventNames.contactSyncContactCompleted);
			this.context.sendBroadcast(intent);
			return;
		}
		if (SessionManager.getConnection() != null) {
			SessionManager.getConnection().saveAll(this.context, true);
		} else {		
			Intent intent = new Intent(EventNames.contactSyncContactCompleted);
			this.context.sendBroadcast(intent);
		}
	}	
}
