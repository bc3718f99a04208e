/*
 * Delete button of resend dialog 2004. It removes date headers left without messages around the
 * failed message, then queues that message for deletion and closes the dialog.
 */
package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.view.View;

import kr.co.rensafen.client.controller.ChatJobQueue;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.data.DataMessage;

class DeleteMessageListener implements View.OnClickListener {
	private final ChatRoomDialogs outer;
	
	private final int position;
	private final DataMessage message;
	private final MessageDialog dialog;

	DeleteMessageListener(ChatRoomDialogs chatRoomDialogs, int index, DataMessage message, MessageDialog dialogCheckResend) {
		this.outer = chatRoomDialogs;
		this.position = index;
		this.message = message;
		this.dialog = dialogCheckResend;
	}

	@Override
	public void onClick(View v) {
		
		// Header cleanup is best effort: any exception is printed, and the message is still queued
		// for deletion.
		try {
			if (position >= 0) {
				outer.deleteDateHeaders(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ChatJobQueue.enqueueMessageDelete(message);
		dialog.dismiss();
	}
}
