/*
 * Handles an incoming "roomId:genTime_sourceUsn" record that announces a user leaving a room, in
 * isEnabled. If the leaver is the local user and the room is known, it deletes the room's files,
 * badge count, cache and list entry. Otherwise it stores a notice message and updates a known
 * room, or asks ChatJobQueue to check an unknown room. Finally it resets the room title to its
 * default unless the title had been changed before processing began.
 */
package kr.co.rensafen.client.controller;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataRoom;

class ChatMessageJob extends BaseNamedItem {

	String payload;
	/**
	 * When true, the notice is saved even if the sender is not a room member, and type 1 rooms
	 * keep the sender as a member.
	 */
	boolean silent = false;

	public ChatMessageJob(String payload) {
		this.payload = payload;
		this.silent = false;
	}

	public ChatMessageJob(String payload, Boolean silent) {
		this.payload = payload;
		this.silent = silent;
	}

	@Override
	public boolean isEnabled() {
		// Limit 2 keeps any later ':' in the second part, and the inner limit 2 keeps any later
		// '_' in the usn; "R1:1700_+821" gives roomId "R1", genTime "1700" and usn "+821".
		// Payloads lacking either separator are ignored.
		String[] array = payload.split(":", 2);
		if (array.length >= 2) {
			String roomId = array[0];
			String[] _array = array[1].split("_", 2);
			if (_array.length >= 2) {
				String strGenTime = _array[0];
				String strSourceUsn = _array[1];
				DataRoom room = SessionManager.getConnection().findRoom(roomId);
				// Captured before any change so the default title at the end is applied only to
				// rooms whose title was never customised.
				boolean titleChanged = room != null && room.isTitleChanged();
				boolean isMember = false;
				try {
					isMember = room != null && room.isContainsUsn(strSourceUsn);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The plain contact name is replaced by the contact's own name only when the
				// contact has state flag 1.
				String strName = SessionManager.getConnection().getContactName(strSourceUsn);
				DataContact temp = SessionManager.getConnection().getContact(strSourceUsn);
				if (temp != null) {
					if (temp.hasState(1))
						strName = temp.getName();
				}
				String strMessage = SessionManager.getContext().getString(R.string.threadjob_group_chat_06, strName);

				// 해당 message가 자신의 message 이면?
				if (room != null && temp != null && temp.getUsn().equals(DataContainer.getMyInfo().getUsn())) {
					// file delete
					StorageDirectories.deleteUserFiles(roomId);
					
					// Uses the notification count still held by the local room object, which stays
					// readable after the room is removed from the containers below.
					DataContainer.decTotalBadgeCount(room.getNotificationCount());
					DataContainer.deleteRoom(roomId);
					SessionManager.getConnection().removeRoom(roomId);
					// The delete broadcast goes out only when the deleted room is the one
					// currently shown.
					if (DataContainer.currentRoomID != null && DataContainer.currentRoomID.equals(roomId)) {
						Intent removeRoomIntent = new Intent(EventNames.chatRoomDeleteRoom);
						removeRoomIntent.putExtra("roomId", roomId);
						removeRoomIntent.putExtra("fromSelfE", true);
						SessionManager.getContext().sendBroadcast(removeRoomIntent);
					}
					MessageDispatcher.requestRoomsAll();
					MessageDispatcher.refreshChatRoom();
					if (room.getType() == 1 && room.getNotificationCount() != 0)
						AlarmNotifier.cancelToastNotification();
				} else if ((room != null && isMember) || (silent && temp != null)) {
					// Reached for a member of a known room, or in silent mode for any known
					// contact even with no room. genTime must be decimal digits, because parseLong
					// throws otherwise and nothing here catches it.
					DataMessageGroup _newMessage = new DataMessageGroup(0, roomId, strSourceUsn, strName, 64,
							2, strMessage, 1, Long.parseLong(strGenTime), "", null);

					SessionManager.getConnection().saveMessage(_newMessage);

					// DateRow 추가(if need)
					AppClock.addDateSeparatorFor(roomId, _newMessage);
					MessageDispatcher.showMessage(_newMessage);

					// Only type 1 rooms get their member list, last message and stored copy
					// updated.
					if (room != null && room.getType() == 1) {
						// Group Exit Member Remove, Profile Exit Keep
						if (!silent)
							room.removeMember(strSourceUsn);

						room.setLastMessage(_newMessage);
						MessageDispatcher.updateRoom(room, false);
						MessageDispatcher.showRoom(room);

						SessionManager.getConnection().updateRoomInList(room, false);
						SessionManager.getConnection().saveRoom(room);
					}
					if (temp != null)
						SessionManager.getConnection().saveContact(temp);
				} else if (room == null) {
					// An unknown room whose leaver is the local user needs no follow-up.
					if (temp != null && temp.getUsn().equals(DataContainer.getMyInfo().getUsn()))
						return false;
					
					// Only room ids containing '_' are passed on for a group check, together with
					// the full payload.
					if (roomId.contains("_"))
						ChatJobQueue.checkGroupRoom(roomId, "E", payload);
				}

				// Looked up again because the steps above may have removed the room or, through
				// the group check, made it known.
				room = SessionManager.getConnection().findRoom(roomId);
				if (room != null && !titleChanged) {
					room.setTitleDefault();
					ControllerDispatcher.submitRoomUpdate(room, false);
				}

			}
		}
		// Always returns false, whichever branch ran.
		return false;
	}
}
