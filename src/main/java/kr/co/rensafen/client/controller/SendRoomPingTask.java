/*
 * Sends a room ping using the same peer checks as the room action task. A missing peer drops it. A
 * peer with states 1 and 512, or without 1, resets the shared sync time to 0 and sends a dummy
 * instead. The message time comes from parsing the given id string.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

/**
 * 채팅방 입장 알림.
 */
class SendRoomPingTask extends BaseNamedItem {
	
	// 내용
	String body;
	String messageID;
	String roomID;
	
	/**
	 * constructor 
	 */	
	public SendRoomPingTask(String content, String msgID, String roomID) {
		
		this.body = content;
		this.messageID = msgID;
		this.roomID = roomID;
	}
	
	@Override
	public boolean isEnabled() {
		DataRoom room = DataContainer.findRoom(this.roomID);
		if (room != null && room.getType() == 0) {
			DataContact c = room.getMember(0);
			if (c == null) {
				return false;
				
			} else if (c.hasState(1) && c.hasState(512)) {
				
				ChatJobQueue.setSyncTime(0);
				ChatJobQueue.sendDummy("dummy");
				return false;
				
			} else if (!c.hasState(1)) {
				ChatJobQueue.setSyncTime(0);
				ChatJobQueue.sendDummy("dummy");
				return false;
			}
		}
		
		
		DataMessage message = new DataMessage(-1, "", "", "", 
				224, 2, 
				this.body, 
				-2, 
				Long.parseLong(this.messageID), "");
		
		MessageSender.send(message);
		
		// 콜백 없음
		return false;
	}
}
