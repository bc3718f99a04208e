/*
 * Handler for FileSearchActivity that passes every message to the base Handler, whose default
 * handling does nothing.
 */
package kr.co.rensafen.plugin;

import android.os.Handler;
import android.os.Message;

class FileSearchHandler extends Handler {
	final FileSearchActivity activity;

	FileSearchHandler(FileSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
