/*
 * Receives Facebook link results from AccountManager2 and dispatches them by code. Code 1 posts
 * FacebookReadyRunnable to commit the token. Code 4 saves the session token, records analytics,
 * reloads the panel through handler message 500 and submits flags. Codes 2 and 5 show error
 * dialogs. Any other code does nothing, and the loading dialog stays up. On timeout the listener
 * logs out, unlinks, and reloads the panel through FacebookRefreshCallback.
 */
package kr.co.rensafen.hug.ui;

import com.facebook.Session;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.facebook.FacebookManager;
import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.ui.MessageDispatcher;

class FacebookAuthListener implements AccountManager2.LinkCallback {
	
	final ChatRoomHugAttachmentEtc chatRoom;
	
	FacebookAuthListener(ChatRoomHugAttachmentEtc c) {
		chatRoom = c;
	}
	
	@Override
	public void onTimeout() {
		if (DebugLog.debugEnabled) {
			// The toast appears only in debug builds; the cleanup below always runs.
			MessageDispatcher.showToast("facebook timeout", 0);
		}
		
		chatRoom.hideLoadingDialog();
		
		AccountManager2.logoutFacebook();
		
		AccountManager2.unlinkSocial(100, new FacebookRefreshCallback(this));
	}
	
	@Override
	public void onResult(int code, String msg) {
		
		if (code == 1) {
			
			// The loading dialog is not hidden here. FacebookReadyRunnable either commits, keeping
			// the dialog up, or hides it when there is no session.
			chatRoom.runOnUiThread(new FacebookReadyRunnable(this));
			
		} else if (code == 4) {
			DebugLog.error("test", "responder RES_SUCCESS_COMMIT");
			chatRoom.hideLoadingDialog();
			AnalyticsTracker.getInstance().trackTimedEvent(StatLabels.AccountLabel, StatLabels.RegisterLabel, StatLabels.RegisteredFacebookEvent, 0L);
			Session session = FacebookManager.getInstance().getSession();
			// Requires a non-null session with an expiration date; the expiry time in epoch
			// milliseconds and the access token are saved together.
			FacebookManager.getInstance().saveToken(session.getExpirationDate().getTime(), session.getAccessToken());
			// Message 500 makes ChatRoomHandler call loadIfNeeded for the current room.
			chatRoom.handler.sendEmptyMessage(500);
			
			AccountManager2.setFacebookToken(FacebookManager.getInstance().getAccessToken());
			ControllerDispatcher.submitFlags(12, true, false);
			
		} else if (code == 2) {
			chatRoom.hideLoadingDialog();
			chatRoom.runOnUiThread(new FacebookWrongAccountRunnable(this));
			
		} else if (code == 5) {
			chatRoom.hideLoadingDialog();
			chatRoom.runOnUiThread(new FacebookLinkErrorRunnable(this));
		}
	}
}
