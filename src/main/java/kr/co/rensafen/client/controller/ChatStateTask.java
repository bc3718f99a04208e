/*
 * Defers a setSocialFlag call: the constructor stores the type, time and flag, and isEnabled
 * passes them unchanged to the session connection.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class ChatStateTask extends BaseNamedItem {

	int type = 0; 
	long time = 0;
	boolean flag = false;
	
	public ChatStateTask(int t, long time, boolean flag) {
		this.type = t; 
		this.time = time;
		this.flag = flag;
	}
	
	@Override
	public boolean isEnabled() {
		SessionManager.getConnection().setSocialFlag(type, time, flag);
		return false;
	}

}
