/*
 * Ignores the code and both payloads and always logs out of the social account with type 100, the
 * same value FacebookAuthListener uses when unlinking.
 */
package kr.co.rensafen.hug.ui;

import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.social.controller.ResultCallback;

class CancelCallback implements ResultCallback{

	final ChatRoomHugAttachmentEtc chatRoom;
	
	CancelCallback(ChatRoomHugAttachmentEtc c) {
		chatRoom = c;
	}

	@Override
	public void onResult(int code, Object result, Object extra) {
		AccountManager2.logoutSocial(100);
	}
}
