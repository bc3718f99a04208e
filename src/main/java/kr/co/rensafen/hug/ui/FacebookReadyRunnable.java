/*
 * Posted after link code 1. When a Facebook session exists, it commits the current access token
 * under "FACEBOOK", with the answer going to facebookCallback. With no session, it hides the
 * loading dialog so the spinner does not stay up.
 */
package kr.co.rensafen.hug.ui;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.facebook.FacebookManager;
import kr.co.rensafen.library.AccountManager2;

class FacebookReadyRunnable implements Runnable {
	
	final FacebookAuthListener parent;
	
	FacebookReadyRunnable(FacebookAuthListener p) {
		parent = p;
	}
	
	@Override
	public void run() {
		DebugLog.error("test", "responder RES_SUCCESS");
		if (FacebookManager.getInstance().getSession() != null) {
			AccountManager2.requestCommit("FACEBOOK", FacebookManager.getInstance().getAccessToken(), parent.chatRoom.facebookCallback, 18000);
			
		} else {
			parent.chatRoom.hideLoadingDialog();
		}
	}
}
