/*
 * Resend button of dialog 2004: it passes the failed message to ChatRoomDialogs.sendMessage and
 * then closes the dialog.
 */
package kr.co.rensafen.hug.ui.chatroom.control.dialog;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.ui.data.DataMessage;

class ResendMessageListener implements View.OnClickListener {
	private final ChatRoomDialogs outer;
	
	private final DataMessage message;
	private final MessageDialog dialog;

	ResendMessageListener(ChatRoomDialogs chatRoomDialogs, DataMessage message, MessageDialog dialogCheckResend) {
		this.outer = chatRoomDialogs;
		this.message = message;
		this.dialog = dialogCheckResend;
	}

	@Override
	public void onClick(View v) {
		boolean beResend;
		beResend = outer.sendMessage(message);
		dialog.dismiss();

		// Only a successful resend sets the state to -2 and notifies the message store; a failed
		// one leaves the message as it was.
		if (beResend) {
			message.setState(-2);
			outer.chatRoom.getMessageStore().notifyMessageRead(message.getRoomId(),
					message.getId());
		}
	}
}
