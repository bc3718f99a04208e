/*
 * Asks the shared SocialApi instance to update the version, then returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.network.SocialApi;

class DisconnectJob extends BaseNamedItem {
	@Override
	public boolean isEnabled() {
		SocialApi.getInstance().updateVersion();
		return false;
	};

}
