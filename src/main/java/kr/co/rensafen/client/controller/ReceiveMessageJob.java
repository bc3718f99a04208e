/*
 * Stores an incoming message with its room, sender, title and optional media info through the
 * session connection, or saves a file box when no message is set. Afterwards it notifies the
 * callback, if one is set, and sends the received broadcast.
 */
package kr.co.rensafen.client.controller;

import android.content.Intent;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.data.DataFileBox;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

class ReceiveMessageJob extends BaseNamedItem {

	DataMessage message;
	DataRoom room;
	private String usn;
	private String title;
	private DataFileBox fileBox;
	private ResultCallback callback;
	private int resultCode;
	private String mediaInfo;

	public ReceiveMessageJob(DataMessage message, DataRoom room, String usn, String title) {
		this.message = message;
		this.room = room;
		this.usn = usn;
		this.title = title;
	}
	
	public ReceiveMessageJob(DataMessage message, DataRoom room, String usn, String title, String mediaInfo) {
		this.message = message;
		this.room = room;
		this.usn = usn;
		this.title = title;
		this.mediaInfo = mediaInfo;
	}

	@Override
	public boolean isEnabled() {
		// Starts at 0, so the broadcast is also sent when only a file box was saved or nothing was
		// stored; only a negative id from receiveMessage stops it.
		long messageId = 0;

		if (message != null) {

			messageId = SessionManager.getConnection().receiveMessage(message, room, usn, title, mediaInfo);

		} else if (fileBox != null) {
			SessionManager.getConnection().saveFileBox(fileBox);
		}

		if (callback != null) {
			callback.onResult(0, resultCode, fileBox.getServerFileName());
		}

		if (messageId >= 0) {
			SessionManager.getContext().sendBroadcast(new Intent("kr.co.rensafen.tictocbox.received"));
		}

		return false;
	}

}
