package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

/**
 * Clears the session connection's database each time isEnabled runs, and always returns false.
 */
class ResetJob extends BaseNamedItem {
	public ResetJob() {

	}

	@Override
	public boolean isEnabled() {
		SessionManager.getConnection().clearDb();
		return false;
	}

}
