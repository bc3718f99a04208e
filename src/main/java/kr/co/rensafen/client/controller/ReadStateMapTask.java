/*
 * Passes a LinkedHashMap of integer keys to long values to updateSocialReadTimes when run; the map
 * iterates in insertion order.
 */
package kr.co.rensafen.client.controller;

import java.util.LinkedHashMap;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class ReadStateMapTask extends BaseNamedItem {

	LinkedHashMap<Integer,Long> map = null;

	public ReadStateMapTask(LinkedHashMap<Integer,Long> map) {
		this.map = map;
	}

	@Override
	public boolean isEnabled() {
		SessionManager.getConnection().updateSocialReadTimes(map);
		return false;
	}

}
