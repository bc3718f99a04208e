/*
 * Updates the room's last read-send time and persists the room, then sends a read receipt unless a
 * one-to-one peer rules it out. The time is stored even when the receipt is then skipped, and an
 * unknown room does not block sending.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

/**
 * 읽음 응답 알림
 * P2P 메시지에 대한 읽음 상태 송신.
 */
class SendReadReceiptTask extends BaseNamedItem {
	
	// 읽음 메시지
	String body;
	
	// 방 아이디
	String roomID;
	
	// 읽음 전송 시간값.
	long readTime;	
	
	public SendReadReceiptTask(String readBody, String roomID, long readTime) {
		this.body = readBody;
		this.roomID = roomID;
		this.readTime = readTime;		
	}
	
	@Override
	public boolean isEnabled() {
		DataRoom room = DataContainer.findRoom(this.roomID);
		if (room != null) {
			// 마지막으로 읽음을 전송한 시간값을 갱신함
			room.setReadSendTime(this.readTime);
			SessionManager.getConnection().updateRoom(room);
			
			// In a one-to-one room the receipt is dropped when the peer is missing, has both
			// states 1 and 512, or lacks state 1; only a peer with 1 but not 512 gets it.
			if (room.getType() == 0) {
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
		}
		
		DataMessage messageRead = 
				new DataMessage(-1, "", 
						DataContainer.getMyInfo().getUsn(), "", 
						256, 
						2, 
						this.body, -2, AppClock.getServerTime(), "");
		
		SessionManager.getConnection().saveMessage(messageRead);			
		MessageSender.send(messageRead);
		
		// 콜백 필요 없음
		return false;
	}

	@Override
	public void refresh() {
	}
}
