/*
 * Handler tied to a FileListAdapter whose handleMessage drops every message, because its switch
 * has only a default branch.
 */
package kr.co.rensafen.plugin;

import android.os.Handler;
import android.os.Message;

class AdapterHandler extends Handler {
	final FileListAdapter adapter;

	AdapterHandler(FileListAdapter ua) {
		this.adapter = ua;
	}

	@Override
	public void handleMessage(Message message)
	{
		switch (message.what)
		{
		default:
			break;
		}
	}
}
