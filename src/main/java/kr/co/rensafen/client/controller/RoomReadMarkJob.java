/*
 * Loads a room's stored messages, sorts them, marks those at or before the room's read time as
 * read, and finds the position just after the last read message. When at least nine messages
 * follow that position, a divider message is inserted there. The list and the position are then
 * handed to the dispatcher as a page.
 */
package kr.co.rensafen.client.controller;

import java.util.Collections;
import java.util.LinkedList;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.MessageDispatcher;

class RoomReadMarkJob extends BaseNamedItem {

	String roomId;

	public RoomReadMarkJob(String roomId) {
		this.roomId = roomId;
	}

	@Override
	public boolean isEnabled() {
		LinkedList<DataMessage> messages = SessionManager.getConnection().getRoomMessages(roomId);

		Collections.sort(messages);

		long lastDate = 0;
		int lastReadMessageID = -1;

		if (DataContainer.findRoom(roomId) != null) {
			lastDate = DataContainer.findRoom(roomId).getReadTime();
		}

		if (DataContainer.findRoom(roomId) != null) {
			lastReadMessageID = DataContainer.findRoom(roomId).getLastReadMessageID();
		}

		// A positive last-read id is copied into the load field; inserting a divider below resets
		// that field to -1.
		if (lastReadMessageID > 0) {
			DataContainer.findRoom(roomId).setLoadLastReadMessageID(lastReadMessageID);
		}

		// Marks older messages read and finds the position right after the last read message
		int index = messages.size();
		DataMessage message = null;
		int lastIndex;
		for (int i = messages.size() - 1; i >= 0; i--) {
			message = messages.get(i);

			if (message.getDate() <= lastDate) {
				if (message.isUnread() != 9011) {
					message.setIsRead(true);
				}
			}

			if (lastReadMessageID > 0) {
				if (message.getId() == lastReadMessageID) {
					index = i + 1;
				}
			}

		}

		lastIndex = messages.size() - 1;
		// For example, with 20 messages and the last read at position 5, index is 6 and lastIndex
		// is 19; the gap of 13 is at least 9, so a divider is inserted.
		if ((index < lastIndex) && (lastIndex - index) >= 9) {
			message = messages.get(index);
			// The divider copies the id and room of the first unread message, has type 16, and has
			// a date one below that message's date.
			messages.add(index, new DataMessage(message.getId(), message.getRoomId(), null, null, 0, 16, null, 2, message.getDate() - 1, null));
			DataContainer.findRoom(roomId).setLoadLastReadMessageID(-1);
		}

		MessageDispatcher.loadMessagesPage(messages, roomId, index);

		return false;
	}

}
