/*
 * Queued job that saves the given ContentValues under a key through the session connection and
 * returns whatever that save reports.
 */
package kr.co.rensafen.client.controller;

import android.content.ContentValues;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class ContentSaveJob extends BaseNamedItem {

	private ContentValues values;
	private String key;

	public ContentSaveJob(ContentValues values, String key) {
		this.values = values;
		this.key = key;
	}

	@Override
	public boolean isEnabled() {
		return SessionManager.getConnection().saveContentValues(values, key);
	}

}
