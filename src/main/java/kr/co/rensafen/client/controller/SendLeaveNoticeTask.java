/*
 * Builds a leave notice in the form shown on the constructor, inserts it into the room database
 * and sends it, then pauses 555 ms before returning false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;

// 채팅방을 나가는 알림
class SendLeaveNoticeTask extends BaseNamedItem {
	String roomID;
	String userName;
	
	/**
	 * 채팅방을 나가는 알림 작업 세팅
	 * L:{방 ID}:{생성 시간}_{사용자 계정}:{사용자 이름}
	 * @param roomID
	 */
	public SendLeaveNoticeTask(String roomID, String name) {
		this.roomID = roomID;
		this.userName = name;
	}
	
	/**
	 * 퇴장 알림을 전송함
	 */
	@Override
	public boolean isEnabled() {
		int messageId = 768;
		long messageTime = AppClock.getServerTime();
		// Example: room R, time 1000, user number 77 and name N give L:R:1000_77:N.
		String content = 
				String.format("L:%s" + ":" + "%s_%s" + ":" + "%s",
						this.roomID, 
						messageTime, 
						DataContainer.getMyInfo().getUsn(),
						this.userName);	
		
		DataMessage messageLeave = 
				new DataMessage(-1, "", 
						DataContainer.getMyInfo().getUsn(), "", 
						messageId, 2, 
						content, -2, 
						messageTime, "");
		
		SessionManager.getConnection().getRoomDb().insertMessage(messageLeave, true);
		MessageSender.send(messageLeave);
		
		try {
			// The pause blocks the calling thread after sending; an interrupt only prints the
			// stack trace and the method still returns.
			Thread.sleep(555);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// 콜백 없음
		return false;
	}
	
	@Override
	public void refresh() {
		this.roomID = null;
		this.userName = null;
	}
}
