/*
 * Applies a group-room membership notice of the form "roomId:time_usn:alias,usn:alias,…". The
 * first listed user (secondUser) is treated as the one adding the others. A notice already stored
 * for that contact at the same time, or for a blocked room, is ignored. The method builds the list
 * of other members, then either adds them to the existing room or creates a titled group room,
 * writing a date separator for a new room. When the current user is among the listed users, it
 * writes an invite message. Finally the room is saved, recorded and shown, and the contact is
 * saved if known. It returns false on every path.
 */
package kr.co.rensafen.client.controller;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.library.DateFormats;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataRoom;

class GroupRoomInviteHandler extends BaseNamedItem {

	public GroupRoomInviteHandler(String body) {
		payload = body;
	}

	String payload;

	@Override
	public boolean isEnabled() {

		// The limit of 2 keeps all colons of the member list in the second part.
		String[] split = payload.split(":", 2);

		if (split.length >= 2) {
			final List<DataContact> addIds = new LinkedList<DataContact>();
			String roomId = split[0];
			String mainDataTmp = split[1];

			String[] strings = mainDataTmp.split("_", 2);
			if (strings.length < 2) {
				return false;
			}

			String finalTimeStr = strings[0];
			String[] addId = strings[1].split(",");
			if (addId.length < 1)
				return false;
			if (SessionManager.getConnection().isBlockedRoom(roomId))
				return false;

			String secondUser = null;
			// Example: "r1:500_u1:Ann,u2:Bob" gives roomId "r1", time 500, secondUser "u1" and
			// entries for u1 and u2.
			secondUser = addId[0].split(":")[0];

			final DataContact userInfo = SessionManager.getConnection().getContact(secondUser);

			String addMemberName = "";

			// containsMessage with this time acts as a duplicate check, so a repeated notice is
			// dropped before anything changes.
			if (secondUser != null) {
				if (SessionManager.getConnection().containsMessage(userInfo,
						Long.parseLong(finalTimeStr))) {
					return false;
				}
			}

			boolean isMine = false;

			DataRoom room = SessionManager.getConnection().findRoom(roomId);
			boolean isCreate = false;
			if (room == null) {// CREATE
				isCreate = true;

			}

			// The current user's entry only sets isMine and is not added. For an existing room the
			// first listed user is also left out, while a new room keeps them.
			for (String userData : addId) {
				String[] userData_a = userData.split(":");
				String userUsn = userData_a[0];
				String userAlias = userData_a[1];
				if (!userUsn
						.equals(DataContainer
								.getMyInfo()
								.getUsn())) {

					DataContact tmp = ContactStateHelper.checkUnknownFriend(
							userUsn, userAlias);

					if (room == null) {
						addIds.add(tmp);
					} else if (!secondUser.equals(tmp.getUsn())) {
						addIds.add(tmp);
					}

				} else {
					isMine = true;
				}
			}

			if (room != null) {

				int exist = 0;
				DataContact myContactInfo = DataContainer.getMyInfo();

				for (DataContact userInfo3 : addIds) {
					if (room.isContainsUsn(userInfo3.getUsn())) {
						exist++;
					}
				}

				// If every listed member is already in the room, the notice changes nothing and is
				// dropped. An empty list also matches, since 0 equals 0.
				if (addIds.size() == exist)
					return false;

				room.addMembers(addIds);

			} else {
			    room = SessionManager.getConnection().createGroupRoom(roomId,
						addIds, null);
			    if (room == null)
			        return false;
			    
			    // The title fills the format with the first member's name and the count of the
			    // others, e.g. "Ann" among 3 members gives Ann and 2. With no members, a fixed
			    // string is used instead.
			    if (room.getMemberSize() != 0) {
			        String memberName = room.getMember(0)
								.getName();
						String format = SessionManager.getContext()
								.getString(R.string.threadjob_group_chat_04);
						addMemberName = addMemberName
								+ String.format(Locale.US, format,
                                        memberName, room
                                                .getMemberSize() - 1);
					} else {
					    addMemberName += SessionManager.getContext()
								.getString(R.string.threadjob_nomember);
					}

			    room.setTitle(addMemberName);
			}

			if (isCreate) {
				// The separator is stamped one tick before the notice time, placing it just ahead
				// of the invite message.
				Date date = ChatJobQueue.toDateFromTicks(Long.parseLong(finalTimeStr));
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);

				String dateFormat1 = null;
				dateFormat1 = DateFormats.dateShort.format(cal.getTimeInMillis());

				DataMessage messageObject = new DataMessage(0, roomId, "date",
						"", 0, 2, dateFormat1, 1,
						Long.parseLong(finalTimeStr) - 1, "");

				SessionManager.getConnection().notifyMessage(messageObject, true);
				MessageDispatcher.showMessage(messageObject);

				if (room != null) {
					room.setLastMessage(messageObject);
				}
			}

			if (isMine) {
				String messageStr = "";
				String invAlias = null;
				// When the current user is the first listed, the message names the current user
				// and everyone added. Otherwise it names the first listed user (contact name, else
				// the alias from the notice) and the current user, and records that usn as the
				// room's inviter.
				if (secondUser.equals(
						DataContainer.getMyInfo()
								.getUsn())) {// ADD MEMBER
					StringBuilder sb = new StringBuilder();
					for (DataContact ttt : addIds) {
						sb.append(ttt.getName());// NAME
						sb.append(",");
					}

					if (sb.length() > 0)
						sb.setLength(sb.length() - 1);
					DataContact myInfo = DataContainer
							.getMyInfo();
					String mynick = myInfo.getName();

					messageStr = SessionManager.getContext()
							.getString(R.string.threadjob_group_chat_07, mynick,
							sb.toString());
				} else {
					messageStr = SessionManager
							.getContext()
							.getString(R.string.threadjob_group_chat_07,
							userInfo != null ? userInfo.getName() : addId[0].split(":")[1],
							DataContainer.getMyInfo().getName());
					invAlias = secondUser;
				}

				// The sender fields come from the first added member, so addIds must hold at least
				// one entry here or get(0) throws.
				DataMessageGroup msg = new DataMessageGroup(0, roomId, addIds
						.get(0).getUsn(), addIds.get(0).getName(),
						32, 2, messageStr, 1,
						Long.parseLong(finalTimeStr), addIds.get(0)
								.getProfileImageName(), addIds);

				SessionManager.getConnection().saveMessage(msg);
				room.setLastMessage(msg);
				
				if (!org.apache.commons.lang3.StringUtils.isEmpty(invAlias))
					room.setRoomInver(invAlias);
				MessageDispatcher.showMessage(msg);
			}

			// The room is saved, recorded and shown whether or not an invite message was written.
			SessionManager.getConnection().saveRoom(room);
			SessionManager.getConnection().saveRoomRecord(room);

			MessageDispatcher.updateRoom(room, true);

			MessageDispatcher.showRoom(room);

			if (userInfo != null) {
				SessionManager.getConnection().saveContact(userInfo);
			}

		}
		return false;
	}

}
