/*
 * Adapts a ResultCallback to the chat job queue. Whatever result arrives, its arguments are
 * ignored and a RoomUpdateTask2 for the held message is queued.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.data.DataMessage;

class MessageCallbackAdapter implements ResultCallback {
	private final DataMessage message;

	MessageCallbackAdapter(DataMessage message) {
		this.message = message;
	}

	@Override
	public void onResult(int arg0, Object data, Object arg2) {
		ChatJobQueue.enqueueTask(new RoomUpdateTask2(message));
	}
}
