/*
 * Applies read receipts for a room, received as "roomId:type:data". Type R stores the new read
 * time on the room, saves it, and asks the chat view to reload if that room is open; in test mode
 * it first reports timing for each message still tracked by a StopWatch. Type E marks the
 * in-memory messages inside the given time range and has the connection mark the same range as
 * read. Other types are ignored.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.ui.MessageDispatcher;
import java.util.List;

import kr.co.rensafen.Common;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.hug.ui.chatroom.messages.ChatMessageStore;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.StopWatch;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataRoom;

class ReadSyncJob extends BaseNamedItem {
	String protocol;

	public ReadSyncJob(String protocol) {
		this.protocol = protocol;
	}

	@Override
	public boolean isEnabled() {
		// Limit 3 keeps the third part whole, so "r1:E:100:200" leaves "100:200" together for the
		// split in the E branch.
		String[] tokens = protocol.split(":", 3);
		String roomId = tokens[0];
		String type = tokens[1];
		
		if (type.equals("R")) {
			if (Common.testMode) {
				// 수신자가 읽었으므로 보낸 메시지중 확인되지 않은 메시지를 체크하여 시간 로깅
				List<DataMessage> messages = (List<DataMessage>) ChatMessageStore.getInstance().copyMessages();
				if (messages != null) {
					// Walks from the last index down; each message with a tracked stopwatch and a
					// state other than 2 gets its timing reported.
					for (int i = messages.size() - 1 ; i >= 0; i--) {
						DataMessage msg = messages.get(i); 
						if (StopWatch.exists(msg.getDate())) {
							if (msg.getState() != 2) {
								sendTimeMessage(msg);
							}
							
						}
					}
				}
			}
			// 읽은 위치 업데이트
			long readTime = Long.parseLong(tokens[2]);
			DataRoom room = SessionManager.getConnection().findRoom(roomId);
			if (room != null) {
				room.setReadTime(readTime);
				MessageDispatcher.updateRoom(room, false);
				SessionManager.getConnection().saveRoom(room);
				
				// The open chat reloads only when it is the room that the receipt names.
				if (DataContainer.currentRoomID != null && DataContainer.currentRoomID.equals(roomId)) {
					MessageDispatcher.requestByName(roomId);
				}
			}
		} else if (type.equals("E")) {
			String[] startEnd = tokens[2].split(":", 2);
			long readTime = Long.parseLong(startEnd[0]);
			long endTime = Long.parseLong(startEnd[1]);
			final DataRoom room = SessionManager.getConnection().findRoom(roomId);
			if (room != null) {
				// 지정된 범위 확인 업데이트
				List<DataMessage> messages = (List<DataMessage>) ChatMessageStore.getInstance().copyMessages();
				if (messages != null) {
					for (DataMessage message : messages) {
						// The lower bound is exclusive and the upper inclusive: with 100 and 200,
						// a message dated 100 is skipped and one dated 200 is marked.
						if (message.getDate() > readTime && message.getDate() <= endTime) {
							message.setIsUnread(9011);
						}
					}
				}
				// 이전 메시지 확인 업데이트
				SessionManager.getConnection().markReadRange(roomId, readTime, endTime);
			}
		}
		return false;
	}

	/**
	 * Stops the stopwatch keyed by the message date, removes it from the registry, and posts a
	 * "c:time:" message with the duration, server host, port and message id into the message's
	 * room, then saves the message and updates the room in storage and the UI.
	 */
	void sendTimeMessage(DataMessage message) {
		long duration;
		try {
			// If getting or stopping the stopwatch throws a RuntimeException, the method returns
			// and nothing is sent.
			duration = StopWatch.getByLongKey(message.getDate()).stopWithTagAndLevel("time", 'd');
		} catch (RuntimeException ex) {
			return;
		}
		StopWatch.getAll().remove(String.valueOf(message.getDate()));

		final String roomId = message.getRoomId();
		String contents = "c:time:" + duration + ":" + SessionManager.getServerHost() + ":"
				+ SessionManager.getServerPort() + ":" + message.getId();
		DataRoom room = null;
		if (SessionManager.getConnection() != null) {
			room = SessionManager.getConnection().findRoom(roomId);
		}
		String userId = DataContainer.getMyInfo().getUsn();
		String userName = DataContainer.getMyInfo().getProfileName();
		long time = AppClock.getServerTime();
		String profileImageName = DataContainer.getMyInfo().getProfileImageName();
		DataMessage msgItem = null;
		// Room type 0 builds a plain message and type 1 a group message carrying the room's
		// members; both use 11 and 1 for their state arguments and differ in 0 versus 16.
		switch (room.getType()) {
		case 0:
			msgItem = new DataMessage(0, roomId, userId, userName,
					0, 11, contents,
					1, time, profileImageName);
			break;
		case 1:
			msgItem = new DataMessageGroup(0, roomId, userId, userName,
					16, 11, contents,
					1, time, profileImageName, room.getMembers());
			break;
		}
		// The message is saved before the date separator and room link are added, and the room's
		// last message is set only after the UI shows it.
		msgItem.setContentType(0);
		SessionManager.getConnection().saveMessage(msgItem);
		AppClock.addDateSeparatorFor(userId, msgItem);
		SessionManager.getConnection().addMessageToRoom(room, msgItem);

		// UI에 추가
		MessageDispatcher.showMessage(msgItem);
		room.setLastMessage(msgItem);
		MessageDispatcher.updateRoom(room, true);
		SessionManager.getConnection().saveRoom(room);
	}
}
