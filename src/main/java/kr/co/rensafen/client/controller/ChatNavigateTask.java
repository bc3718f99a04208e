/*
 * Either loads a social room by numeric id or inserts a social record built from a kind and three
 * strings, depending on which constructor built the task.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class ChatNavigateTask extends BaseNamedItem {
	
	int kind = -1; 
	private int roomId = -1;
	String arg1;
	String arg2;
	String arg3;
	
	public ChatNavigateTask(int id) {
		roomId=id;
	}
	
	public ChatNavigateTask(int kind, String arg1, String arg2, String arg3) {
		this.kind=kind;
		this.arg1=arg1;
		this.arg2=arg2;
		this.arg3 = arg3;
	}
	
	@Override
	public boolean isEnabled() {
		// Only the id constructor can set roomId above zero. The four-argument form leaves it at
		// -1, so it always takes the insert branch, and so does an id of 0 or less.
		if( roomId>0) {
			SessionManager.getConnection().loadSocialRoom(roomId);
		} else {
			SessionManager.getConnection().insertSocialRecord( kind, arg1, arg2, arg3 );
		}
		return false;
	}

}
