package kr.co.rensafen.hug.ui.chatroom.control.action;

import kr.co.rensafen.client.controller.MessageSender;

/**
 * The resend of my pending messages as a chat room sees it: when a room comes back to the front,
 * the messages still waiting go out again through MessageSender's resend (as after log-in).
 */
public class MessageResendQueue {

	public static void resume() {
		MessageSender.resumeResend();
	}
}
