/*
 * Sends a join notice to each listed contact that is online or typing, provided the room is known.
 * Each notice names the contact and the room id, or the user's own number in a one-to-one room.
 * The time is parsed from a stored string. If no contact qualified, sendDummy is called with the
 * room id.
 */
package kr.co.rensafen.client.controller;

import java.util.LinkedList;

import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

/**
 * 입장 알림.
 */
class SendJoinNotificationsTask extends BaseNamedItem {
	
	// 내용
	String messageID;
	String label;
	LinkedList<DataContact> availableList;
	String roomID;
	
	/**
	 * constructor 
	 */	
	public SendJoinNotificationsTask(LinkedList<DataContact> availableList, String content, String msgID, String roomID) {
		
		this.messageID = content;
		this.label = msgID;
		this.availableList = availableList;
		this.roomID = roomID;
	}
	
	@Override
	public boolean isEnabled() {
		// 방 정보가 없으면 전송 취소. 
		boolean result = false;
		DataRoom room = DataContainer.findRoom(this.roomID);
		if (room == null) {
			return false;
		}
		
		for (int i = 0; i < this.availableList.size(); i++) {
			if (this.availableList.get(i) == null) {
				continue;
			}
			
			// Null entries and contacts neither online nor typing are skipped without touching
			// result.
			if (this.availableList.get(i).isOnline() || this.availableList.get(i).isTyping()) {
				String usn = this.availableList.get(i).getUsn();
				String content ;
				try {
					int roomType = DataContainer.findRoom(this.roomID).getType();
					
					// 일대일 채팅방이면 방 번호 대신 내 usn을 사용함.
					boolean isP2P = (roomType == 0); 
					String tmpRoomId = isP2P ? DataContainer.getMyInfo().getUsn() : roomID;
					content = String.format("J:%s:T:%s", usn, tmpRoomId);						
					
					result = true;
					
					// In a one-to-one room, a peer with states 1 and 512, or without 1, resets the
					// sync time and sends a dummy, yet the notice still goes out; a missing peer
					// ends the whole loop with false.
					if (room.getType() == 0) {
						DataContact c = room.getMember(0);
						if (c == null) {
							return false;
							
						} else if (c.hasState(1) && c.hasState(512)) {
							
							ChatJobQueue.setSyncTime(0);
							ChatJobQueue.sendDummy("dummy");
							
						} else if (!c.hasState(1)) {
							ChatJobQueue.setSyncTime(0);
							ChatJobQueue.sendDummy("dummy");
						}
					}
					
					
					// Long.parseLong throws on a non-numeric string; the catch logs it and still
					// sets result true, so no room dummy follows.
					DataMessage message = new DataMessage(-1, "", "", "", 
							224, 2, 
							content, -2, 
							Long.parseLong(this.messageID), "");
					MessageSender.send(message);	
				} catch (Exception e) {
					e.printStackTrace();
					result = true;
				}
			}
		}
		
		if (!result) {
			// 알림 대상이 없으면 방 상태를 정리함.
			ChatJobQueue.sendDummy(roomID);
		} 
		// 입장에 대한 콜백 없음
		return false;
	}
}
