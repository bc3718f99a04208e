/*
 * Marks a message media list as fully loaded and no longer loading, then passes the result code to
 * that list's stored callback.
 */
package kr.co.rensafen.social.album;

import kr.co.rensafen.social.controller.ResultCallback;

class MessageMediaCallback implements ResultCallback {
	final MessageMediaList owner;

	MessageMediaCallback(MessageMediaList owner) {
		this.owner = owner;
	}

	public void onResult(int result, Object data, Object extra) {
		owner.hasMore = false;
		owner.loading = false;
		
		owner.callback.onResult(result, null, null);
	}
}
