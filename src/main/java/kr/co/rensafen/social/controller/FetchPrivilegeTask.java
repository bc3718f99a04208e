/*
 * Calls getPrivilege for a room and target. It reports code 0 with the result, or -10000 with null
 * when the call throws NetworkConnectionException; all of this runs in isEnabled, which returns
 * false.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.NetworkConnectionException;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;

/**
 * Fetches privilege data of targetPN in a room and reports it through the callback.
 */
class FetchPrivilegeTask extends BaseNamedItem {
	
	// for callback
	ResultCallback callback;
	
	// inner attributes
	String targetPN;
	int roomId;
	
	
	public FetchPrivilegeTask(int roomId, String targetPN, ResultCallback callback) {
		this.roomId = roomId;
		this.targetPN = targetPN;
		this.callback = callback;
	}
	

	@Override
	public boolean isEnabled() {
		
		DataSocialPrivilege result = null;
		// -10000 survives only when getPrivilege throws; a call that returns, even with null, sets
		// 0.
		int resultCode = -10000;
		
		try {
			result = SocialApi.getInstance().getPrivilege(roomId, targetPN);
			
			resultCode = 0;

			
		} catch (NetworkConnectionException e) {			
			result = null;
		}
		
		if (callback!=null) callback.onResult(resultCode, result, null);
		return false;
	}

}
