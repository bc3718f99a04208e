/*
 * Fetches the invite link from the server and stores it in preferences under the
 * InviteFriend.link_from_server key. It then calls the callback with the caller's request code and
 * extra object.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.PrefManager;
import kr.co.rensafen.social.network.SocialApi;

class InviteLinkTask extends BaseNamedItem {
	ResultCallback callback;
	private Object extra;
	
	int requestCode;
	
	
	/**
	 * callback must be non-null, since isEnabled calls it without a check.
	 */
	public InviteLinkTask(int requestCode, ResultCallback callback, Object extra) {
		this.callback = callback;		
		this.requestCode = requestCode;
		this.extra = extra;
	}
	
	@Override
	public boolean isEnabled() {
		
		String link = SocialApi.getInstance().getInviteLink();
		
		PrefManager.getInstance().putString(SessionManager.getContext(), "InviteFriend.link_from_server", link);
				
		// call callback
		callback.onResult(requestCode, null, extra);
		
		return false;
	}

}
