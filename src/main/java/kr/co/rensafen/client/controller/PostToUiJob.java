/*
 * Forwards a payload whose first field starts with 'g' to the UI thread, where UiRunnable hands
 * the text after the first colon to the chat room handler; other payloads are ignored.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.library.BaseNamedItem;

class PostToUiJob extends BaseNamedItem {
	String payload;

	public PostToUiJob(String payload) {
		this.payload = payload;
	}

	@Override
	public boolean isEnabled() {
		String[] tokens = payload.split(":", 2);
		// Only the first character is tested, so "go:x" also takes the 'g' path and posts "x".
		switch (tokens[0].charAt(0)) {
		case 'g':
			runOnUi(tokens[1]);
			break;
		default:
			break;
		}

		return false;
	}

	private void runOnUi(final String text) {
		MessageDispatcher.postRunnable(new UiRunnable(this, text));
	}

}
