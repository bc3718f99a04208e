/*
 * Runs the update request in isEnabled, which always returns false, and delivers the outcome there
 * rather than in a refresh step. Success is decided by SocialJsonParser.isSuccessResponse on the
 * raw response.
 */
package kr.co.rensafen.social.controller;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;

/**
 * Changes a privilege of targetPN in roomId and reports success through the callback or, without
 * one, by broadcast.
 */
class SetPrivilegeTask extends BaseNamedItem {
	DataSocialPrivilege privilege;
	int roomId;
	String targetPN;
	String contents;
	ResultCallback callback;
	
	public SetPrivilegeTask(DataSocialPrivilege privilege, int roomId, String targetPN, String contents, ResultCallback callback) {
        this.privilege = privilege;
        this.roomId = roomId;
        this.targetPN = targetPN;
        this.contents = contents;
		this.callback = callback;
	}

	@Override
	public boolean isEnabled() {
		String response = SocialApi.getInstance().updatePrivilege(roomId, targetPN, privilege.getPrivilegeString(), contents);
		boolean success = SocialJsonParser.isSuccessResponse(response);
		
		if ( callback != null ) {
            // The callback gets only a code, 0 for success or -1 otherwise, and no data objects.
            callback.onResult(success ? 0 : -1, null, null);
		} else {
			// Without a callback, receivers of socialManageStaffUpdatePrivilege get a boolean
			// result extra, sent through the context held by SessionManager.
			Intent intent = new Intent(EventNames.socialManageStaffUpdatePrivilege);
			intent.putExtra("result", success);
			SessionManager.getContext().sendBroadcast(intent);
		}
		
		return false;
	}
}
