/*
 * Tracks the newest fully read message date for one room at a time and answers whether a message
 * falls before it. memberCount gives the current room's member total, or Integer.MAX_VALUE for any
 * other room.
 */
package kr.co.rensafen.hug.receipt;

import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

public class LastReadTracker {
	
	static String roomId = "";
	static long lastReadDate = -1;
	
	public static void updateLastRead(DataMessage msg) {
		String channelId = msg.getRoomId();
		int unread = msg.getGroupChatUnReadCount();
		// A message that some group member has still not read never moves the mark.
		if (unread > 0)
			return ; // not updated.

		// A message from another room replaces the tracked room and restarts the mark at that
		// message's date.
		if (roomId.equals(channelId) == false) {
			roomId = channelId;
			lastReadDate = msg.getDate();
		}
		else if (msg.getDate() > lastReadDate) {
			lastReadDate = msg.getDate();
		}
	}
	
	public static boolean isReadBefore(DataMessage msg) {
		if (msg.getRoomId().equals(roomId) && msg.getDate() < lastReadDate)
			return true;
		return false;
	}

	public static int memberCount(String channelId) {
		if (channelId.equals(DataContainer.currentRoomID)) {
        	DataRoom room = DataContainer.findRoom(channelId);
        	if (room != null) {
        		return room.getMemberSize();
        	}
		}
		return Integer.MAX_VALUE;
	}
}
