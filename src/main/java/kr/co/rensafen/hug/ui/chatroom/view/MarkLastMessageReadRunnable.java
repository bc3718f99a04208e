/*
 * Saves the sender of the adapter's last message as last seen and then syncs the visible messages;
 * does nothing when the adapter is null or empty, and swallows any exception.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import kr.co.rensafen.ui.data.DataMessage;

class MarkLastMessageReadRunnable implements Runnable {
	final ChatRoomHugActivity activity;

	MarkLastMessageReadRunnable(ChatRoomHugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			if (activity.messageAdapter != null) {
				int index = activity.messageAdapter.getCount() - 1;
				if (index >= 0) {
					DataMessage message = activity.messageAdapter.getMessage(index);
					activity.messageListController.getMessageHandler().saveLastSeen(message.getSenderUsn());
					activity.syncVisibleMessages();
				}
			}
		} catch (Exception e) {
		}
	}
}
