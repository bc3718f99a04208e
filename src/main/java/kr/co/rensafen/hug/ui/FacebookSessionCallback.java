/*
 * Facebook Session status callback that only logs. When the session is open, it logs the
 * permissions the app requests and those the session granted. Other states and any exception are
 * ignored.
 */
package kr.co.rensafen.hug.ui;

import com.facebook.Session;
import com.facebook.SessionState;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.facebook.FacebookManager;

class FacebookSessionCallback implements Session.StatusCallback {
	
	final ChatRoomHugAttachmentEtc chatRoom;

	FacebookSessionCallback(ChatRoomHugAttachmentEtc c) {
		chatRoom = c;
	}
	
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// session must be non-null, since it is dereferenced before any check.
		if (session.isOpened()) {
			DebugLog.info("hatti.facebook.login", "facebook is opened with read permissions.");			
			DebugLog.debug("hatti.facebook.login", "permissions = " + FacebookManager.readPermissions.toString());
			DebugLog.debug("hatti.facebook.permissons", "permissions = " + session.getPermissions().toString());
			DebugLog.debug("hatti.facebook.permissons", "permissions = " + session.getPermissions().toString());
		}		
	}
}
