/*
 * On result 1 it hides the loading dialog and requests a Facebook link. The request uses params[0]
 * and the session's access token, routes the answer to chatRoom.facebookCallback, and passes 18000
 * as the timeout. Any other result is ignored, and so is the link when data, the session or its
 * token is null.
 */
package kr.co.rensafen.hug.ui;

import com.facebook.Session;

import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.social.controller.ResultCallback;

class FacebookLoginCallback implements ResultCallback {
	
	private final Session session;
	final ChatRoomHugAttachmentEtc chatRoom;

	FacebookLoginCallback(ChatRoomHugAttachmentEtc c, Session s) {
		chatRoom = c;
		session = s;
	}
	
	@Override
	public void onResult(int result, Object data, Object sessionCallback) {
		if (result == 1) {
			chatRoom.hideLoadingDialog();
			// data is expected to be a String[], whose first element is sent as the link
			// identifier.
			String[] params = (String[]) data;
			
			if (data != null && session != null && session.getAccessToken() != null) {
				AccountManager2.requestFacebookLink(params[0], session.getAccessToken(), chatRoom.facebookCallback, 18000);
			}
		} 
	}
}
