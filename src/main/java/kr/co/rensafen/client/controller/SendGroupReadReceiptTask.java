/*
 * Records the read time on the room, if it is found, and sends a group read receipt, but only
 * while group read counting is on. The message is sent without being saved locally.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

/**
 * 다자 읽음 응답 알림
 * 단체 메시지에 대한 읽음 상태에 대해서 송신함.
 */
class SendGroupReadReceiptTask extends BaseNamedItem {
	String body;
	String roomID;
	long readTime;
	
	public SendGroupReadReceiptTask(String readBody, String roomID, long readTime) {
		this.body = readBody;
		this.roomID = roomID;
		this.readTime = readTime;		
	}
	
	@Override
	public boolean isEnabled() {
		if (!DataContainer.isGroupReadCountOn) {
			return false;
		}
		DataRoom room = DataContainer.findRoom(this.roomID);
		// A missing room does not stop the send; only the read-time bookkeeping is skipped.
		if (room != null) {
			room.setReadSendTime(this.readTime);
		}
		
		DataMessage messageRead = 
			new DataMessage(-1, "", 
				DataContainer.getMyInfo().getUsn(), "", 
				3840, 
				2, 	this.body, 
				-2, AppClock.getServerTime(), 
				"");
		
		MessageSender.send(messageRead);			
		
		// 콜백 없음
		return false;
	}

	@Override
	public void refresh() {

	}
}
