/*
 * Handles an incoming message for an "anybody" room, given as a ten-field colon payload. Fields 2,
 * 4, 6, 7, 8 and 9 hold the update time, room id, sender usn, action, expiry and text. The method
 * finds or creates the room and notifies the open chat screen when the room has ended. Otherwise
 * it marks the room received and, unless the action is "H", stores and shows the message. It
 * returns false on every path.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.ui.chatroom.view.ChatRoomHugActivity;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

class AnybodyMessageReceiver extends BaseNamedItem {

	public AnybodyMessageReceiver(String body) {
		payload = body;
	}

	String payload;

	@Override
	public boolean isEnabled() {
		// The limit of 10 keeps colons inside the message text in the last field.
		String[] strData = payload.split(":", 10);
		if (strData.length < 10) {
			return false;
		}

		String roomUpdateTime = strData[2];
		String room_id = strData[4];
		String usn = strData[6];
		String msgAction = strData[7];
		String expireData = strData[8];
		String msgTemp = strData[9];

		int viewContentType = 8192;
		String type = "T";

		ChatRoomHugActivity instance = ChatRoomHugActivity.getActiveInstance();

		try {
        		// onAnybodyEnded runs only when pushMode is 0, a chat screen is active and it
        		// shows this room. Any exception there is logged, so the message is still
        		// processed.
        		if (AlarmNotifier.pushMode == 0
        				&& instance != null
        				&& DataContainer.currentRoomID.equals(room_id)) {
        			instance.onAnybodyEnded();
        		}
		} catch (Exception e) {
			e.printStackTrace();
		}

		DataRoom room = SessionManager.getConnection().findRoom(room_id);

		// A missing room is created from the id and sender, and room is used below without a null
		// check.
		if (room == null) {
                room = SessionManager.getConnection().createAnybodyRoom(room_id, usn);
		}

		if (room.isAnyBodyEnd()) {
			if (instance != null) {
				instance.handleAnybodyEnd(room);
			}
		} else {

			// Action "H" only flags the room as received and saves it; the expiry, time and text
			// are not parsed.
			if (msgAction.equals("H")) {
				// DO NOT SHOW MESSAGE
				room.setAnyBodyReceived(true);

				SessionManager.getConnection().saveRoom(room);
			} else {

				// expireData and roomUpdateTime must be numeric; a bad value throws out of this
				// method.
				room.setExpiredTimeForAnybody(Long.valueOf(expireData));
				room.setAnyBodyReceived(true);
				long isDate = Long.parseLong(roomUpdateTime);

				DataMessage message = new DataMessage(0, room_id,
						room_id, usn, viewContentType, 0, msgTemp,
						1, isDate, "");
				
				AppClock.addDateSeparatorFor(room_id, message);

				// The room is updated, shown and saved only when the dispatch accepts the message
				// under type "T".
				if (ChatJobQueue.dispatchMessageByType(type, message)) {

					SessionManager.getConnection().addMessageToRoom(room, message);

					MessageDispatcher.showMessage(message);

					room.setLastMessage(message);
					MessageDispatcher
							.updateRoom(room, true);

					SessionManager.getConnection().saveRoom(room);
				}
			}
		}
		return false;
	}

}
