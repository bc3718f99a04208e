/*
 * Inserts one ContentValues row into the named table through the session connection.
 */
package kr.co.rensafen.client.controller;

import android.content.ContentValues;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;

class ContentInsertTask extends BaseNamedItem {
	private ContentValues values;
	private String table_name;
	
	public ContentInsertTask( ContentValues vals, String table) {
		this.values = vals;
		this.table_name = table;
	}
	
	@Override
	public boolean isEnabled() {
		// Unlike the other tasks here, this returns the connection's insertContent result instead
		// of a fixed false.
		return SessionManager.getConnection().insertContent(values, table_name);
	}

}
