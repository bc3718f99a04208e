/*
 * Runnable posted by PostToUiJob that passes its text to ChatRoomHandler.post with code 1000 when
 * it runs; the reference to the posting job is kept but never read.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHandler;

class UiRunnable implements Runnable {
	final PostToUiJob outer;
	private final String text;

	UiRunnable(PostToUiJob outer, String text) {
		this.outer = outer;
		this.text = text;
	}

	@Override
	public void run() {
		ChatRoomHandler.post(1000, text);
	}
}
