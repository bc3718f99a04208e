package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.NetworkConnectionException;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;

/**
 * Fetches privilege data for a user with a token and reports it through the callback.
 */
class FetchPrivilegeTask extends BaseNamedItem {
	
	// for callback
	ResultCallback callback;
	
	// inner attributes
	String token;
	int userId;
	
	
	public FetchPrivilegeTask(int userId, String token, ResultCallback callback) {
		this.userId = userId;
		this.token = token;
		this.callback = callback;
	}
	

	@Override
	public boolean isEnabled() {
		
		DataSocialPrivilege result = null;
		// -10000 remains only when getPrivilege throws NetworkConnectionException. Any return,
		// including null, reports 0.
		int resultCode = -10000;
		
		try {
			result = SocialApi.getInstance().getPrivilege(userId, token);
			
			resultCode = 0;

			
		} catch (NetworkConnectionException e) {			
			result = null;
		}
		
		if (callback!=null) callback.onResult(resultCode, result, null);
		return false;
	}

}
