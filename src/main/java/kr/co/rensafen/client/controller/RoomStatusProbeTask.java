/*
 * Sends a room-status probe unless one went out within the last five seconds or a one-to-one peer
 * rules it out. ChatJobQueue's shared sync time is the throttle: it is set after each send.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

/**
 * 대화방 상태를 요청함.
 */
class RoomStatusProbeTask extends BaseNamedItem {
	
	// 방 아이디
	String roomID;
	
	/**
	 * constructor 
	 */	
	public RoomStatusProbeTask(String roomID) {
		this.roomID = roomID;
	}
	
	@Override
	public boolean isEnabled() {
		// 시간 지연이 필요
		if (ChatJobQueue.getSyncTime() != 0 && 
				System.currentTimeMillis() - ChatJobQueue.getSyncTime() <=
					5000L) {
			return false;
		}	
			
		DataRoom room = DataContainer.findRoom(this.roomID);
		// Only one-to-one rooms (type 0) are checked; group and unknown rooms always send.
		if (room != null && room.getType() == 0) {
			
			DataContact c = room.getMember(0);
			if (c == null) {
				return false;
				
			} else if (c.hasState(1) && c.hasState(512)) {
				return false;
				
			} else if (!c.hasState(1)) {
				
				// 오프라인 상태
				return false;					
			}
		}
		
		DataMessage message = new DataMessage(-1, "", "", "",
				512, 2, 
				"k:s", 
				-2, 
				AppClock.getServerTime(), "");
		
		MessageSender.send(message);
		ChatJobQueue.setSyncTime(System.currentTimeMillis());
		
		return false;			
	}
}
