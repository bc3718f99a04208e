/*
 * Adds a group message's contacts to an existing room, saves the message, retitles the room,
 * pushes the update to the UI and then sends the message. All of this happens only when a room
 * with the message's room id is found; otherwise the run does nothing.
 */
package kr.co.rensafen.client.controller;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataRoom;

class GroupRoomCreateTask extends BaseNamedItem{
	List<DataContact> contacts = new LinkedList<DataContact>();
	DataMessageGroup group;
	ResultCallback callback;
	public GroupRoomCreateTask(DataMessageGroup msg, ResultCallback callback) {
		group = msg;
		// The list from getContactList replaces the empty LinkedList from the field initializer.
		contacts = msg.getContactList();
		this.callback = callback;
	}
	
	@Override
	public boolean isEnabled() {
		DataRoom room = SessionManager.getConnection().findRoom(group.getRoomId());
		if (room != null) {
			room.addMembers(contacts);
			// The protocol message's first two characters are replaced by the "i:" prefix before
			// saving.
			SessionManager.getConnection().saveMessage( group, "i:"+group.getProtocolMessage().substring(2)  );

			String newTitle = "";
			// The title uses the first member's name and the member count minus one; for example,
			// three members give the first name and 2. A null first name leaves the title null,
			// and an empty room gets a fixed resource string.
			if (room.getMemberSize() != 0) {
				newTitle = room.getMember(0).getName();
				if (newTitle != null)
					newTitle = SessionManager.getContext().getString(R.string.threadjob_group_chat_04, newTitle, room.getMemberSize() - 1 );
			}
			else 
			{
				newTitle = SessionManager.getContext().getString(R.string.threadjob_nomember);
			}
			
			room.setTitle( newTitle );
			room.setLastMessage( group );
			// The UI update and callback run before the room is saved and updated in storage, and
			// the message is sent last.
			MessageDispatcher.updateRoomWithCallback(room, true, callback );

			SessionManager.getConnection().saveRoom(room);
			SessionManager.getConnection().updateRoom(room);
			MessageSender.send(group);
		}
				
		return false;
	}

}
