/*
 * Creates a group room from "sourceMDN:genTime_usn:name,usn:name,..." unless a group create or a
 * message at the same genTime already exists. It builds the member list without the local user,
 * stores a creation notice, creates the room, titles it after its first member and the count of
 * the others, and saves the room and local contact.
 */
package kr.co.rensafen.client.controller;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataRoom;

class GroupCreateJob extends BaseNamedItem {
	String payload;

	public GroupCreateJob(String payload) {
		this.payload = payload;
	}

	@Override
	public boolean isEnabled() {
		// Same parse as createGroupRoom uses, but only to read genTime for the duplicate check.
		String[] array = payload.split(":", 2);
		if (array.length >= 2) {
			String[] _array = array[1].split("_", 2);
			if (_array.length >= 2) {
				long genTime2 = Long.parseLong(_array[0]);
				if (!SessionManager.getConnection().containsGroupCreate(genTime2)) {
					createGroupRoom();
				}
			}
		}

		return false;

	}

	private boolean createGroupRoom() {

		String[] tmp = payload.split(":", 2);
		if (tmp.length >= 2) {
			List<DataContact> listNewMember = new LinkedList<DataContact>();
			String sourceMDN = tmp[0];

			// "G1:500_+1:A,+2:B" gives sourceMDN "G1", genTime "500" and entries "+1:A" and
			// "+2:B".
			String[] total = tmp[1].split("_", 2);
			if (total.length >= 2) {
				String genTimeS = total[0];
				String[] data = total[1].split(",");
				// At least two member entries are needed; one entry creates nothing.
				if (data.length >= 2) {
					DataContact myInfo = DataContainer.getMyInfo();
					// A message from the local user already stored at this genTime means the room
					// was already created.
					if (myInfo != null && SessionManager.getConnection().containsMessage(myInfo, Long.parseLong(genTimeS)))
						return false;

					StringBuilder nameBuilder = new StringBuilder();
					// Build member list
					for (String d : data) {
						String[] member = d.split(":");
						// Each entry must hold "usn:name"; checkUnknownFriend supplies a contact
						// even for unknown usns.
						String memberUsn = member[0];
						String memberName = member[1];
						if (!memberUsn.equals(DataContainer.getMyInfo().getUsn())) // Exclude
						{
							DataContact memberMDNInfo = ContactStateHelper.checkUnknownFriend(memberUsn, memberName);
							listNewMember.add(memberMDNInfo);
							nameBuilder.append(memberMDNInfo.getName()).append(',');
						}
					}

					// Drops the trailing comma so that "A,B," becomes "A,B" in the notice text.
					nameBuilder.setLength(nameBuilder.length() - 1);

					DataContact me = DataContainer.getMyInfo();
					String strMsg = SessionManager.getContext().getString(R.string.threadjob_group_chat_07, me.getName(), nameBuilder);
					DataMessageGroup newMessage = new DataMessageGroup(0, sourceMDN, DataContainer.getMyInfo().getUsn(), DataContainer.getMyInfo()
							.getProfileName(), 32, 2, strMsg, 1, Long.parseLong(genTimeS),
							DataContainer.getMyInfo().getProfileImageName(), listNewMember);

					// Save message
					DataRoom newR = SessionManager.getConnection().createGroupRoom(sourceMDN, listNewMember, null);
					SessionManager.getConnection().notifyMessage(newMessage, true);

					// Sync
					MessageDispatcher.showMessage(newMessage);

					String roomName = "";
					// With three members whose first is "A", the title formats "A" and 2; an empty
					// room gets the no-member title instead.
					if (newR.getMemberSize() != 0) {
						String firstMemberName = newR.getMember(0).getName();
						roomName += SessionManager.getContext().getString(R.string.threadjob_group_chat_04, firstMemberName, newR.getMemberSize() - 1);
					} else
						roomName += SessionManager.getContext().getString(R.string.threadjob_nomember);
					newR.setTitle(roomName);
					newR.setLastMessage(newMessage);
					MessageDispatcher.updateRoom(newR, true);

					SessionManager.getConnection().updateRoom(newR);
					SessionManager.getConnection().saveRoom(newR);
					if (myInfo != null)
						SessionManager.getConnection().saveContact(myInfo);
				}
			}

			return false;
		} else {
			return false;
		}
	}
}
