/*
 * Forwards an SMS-status notice for an "anybody" room to the open chat screen. Room id, status,
 * phone number, count and overtime come from fields 2 to 6 of a colon payload. Nothing happens
 * unless that screen is active, in anybody mode and showing the same room.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;

class AnybodySmsReceiver extends BaseNamedItem {

	public AnybodySmsReceiver(String body) {
		payload = body;
	}

	String payload;

	@Override
	public boolean isEnabled() {
		// There is no length check, so a payload with fewer than seven fields throws here. The
		// limit keeps any extra colons in the overtime field.
		String[] strData = payload.split(":", 7);
		String room_id = strData[2];
		String status = strData[3];
		String phoneNumber = strData[4];
		String cnt = strData[5];
		String overtime = strData[6];
		// Status "0" is passed to the screen as the isImSMS flag, alongside the raw status.
		boolean isImSMS = status.equals("0");

		ChatRoomHugActivity instance = ChatRoomHugActivity.getActiveInstance();

		if (instance != null && instance.isAnybodyMode()
				&& room_id.equals(DataContainer.currentRoomID)) {

			try {
				DebugLog.logToFile("HelperSendMessage.receivedAnybodyInfo",
						"CONTENT_TYPE_ANYBODY_SEND_SMS_CHAT Room exist");

				instance.onAnybodyResponse(isImSMS, cnt, status, overtime,
						phoneNumber);

			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logToFile("HelperSendMessage.receivedAnybodyInfo",
						"CONTENT_TYPE_ANYBODY_SEND_SMS_CHAT Exception e :" + e.getMessage());
			}
		}
		return false;
	}

}
