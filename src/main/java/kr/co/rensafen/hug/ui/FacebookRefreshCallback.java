/*
 * Sent after the unlink that follows a timeout. Whatever the code, it posts message 500 so that
 * ChatRoomHandler reloads the panel.
 */
package kr.co.rensafen.hug.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class FacebookRefreshCallback implements ResultCallback {
	
	final FacebookAuthListener parent;
	
	FacebookRefreshCallback(FacebookAuthListener p) {
		parent = p;
	}
	
	@Override
	public void onResult(int code, Object result, Object extra) {
		parent.chatRoom.handler.sendEmptyMessage(500);
	}
}
