/*
 * Asks the server for badge data, takes its update time and passes it on as the social tab time. A
 * null response passes 0.
 */
package kr.co.rensafen.social.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.library.SocialJsonParser;
import kr.co.rensafen.social.network.SocialApi;
import kr.co.rensafen.ui.MessageDispatcher;

class SyncServerTimeTask extends BaseNamedItem {
	public SyncServerTimeTask() {
	}

	@Override
	public boolean isEnabled() {
		String response = SocialApi.getInstance().getBadgeNew();
		long serverTime = response != null ? SocialJsonParser.parseUpdateTime(response) : 0;
		MessageDispatcher.requestSocialTabTime(serverTime);
		
		return false;
	}

	@Override
	public void refresh() {
	}
}
