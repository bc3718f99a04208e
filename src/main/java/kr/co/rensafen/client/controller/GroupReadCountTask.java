/*
 * Sends a group read-count message for a room only when group read counting is on and the room is
 * known locally. The message is sent without being saved, and false is returned.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

/**
 * 그룹 읽음 카운트
 */
class GroupReadCountTask extends BaseNamedItem {
	String body;
	String roomID;

	public GroupReadCountTask(String body, String roomId) {
		this.body = body;
		this.roomID = roomId;
	}	
	
	@Override
	public boolean isEnabled() {
		// Both guards return false before any message is built, so a disabled setting or an
		// unknown room drops the request without sending.
		boolean isRunable = DataContainer.isGroupReadCountOn;
		if (!isRunable) {
			return false;
		}
		isRunable = DataContainer.findRoom(this.roomID) != null;
		if (!isRunable) {
			// 방 정보가 없으면 전송하지 않음
			return false;
		}
		
		DataMessage messageGroupReadEnd = 
				new DataMessage(-1, "", DataContainer.getMyInfo().getUsn(), "", 
						12288, 2, 
						this.body, -2, 
						AppClock.getServerTime(), "");
		
		MessageSender.send(messageGroupReadEnd);	
		
		// 콜백 필요 없음
		return false;
	}
	
	@Override
	public void refresh() {
		super.refresh();
	}
}
