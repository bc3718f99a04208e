/*
 * Handles an incoming group chat message shaped like roomId:serverTime_usn:name:type:content. It
 * ignores blocked rooms, resolves the sender as a contact, and drops duplicates by sender and
 * time. It then applies the server clock, builds a DataMessageGroup and lets
 * ChatJobQueue.dispatchMessageByType prepare it by type before storing, showing and saving. An
 * unknown room is handed to ChatJobQueue.checkGroupRoom with "G" instead. isEnabled returns false
 * on every path that does not throw.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataRoom;

class ReceiveGroupMessageJob extends BaseNamedItem
{
    String protocol;
    /**
     * When true, the duplicate check by sender and time is skipped.
     */
    boolean quiet;
    
    public ReceiveGroupMessageJob(String protocol)
    {
        this.protocol = protocol; 
        
        this.quiet = false;
    }
    
    public ReceiveGroupMessageJob(String protocol, boolean quiet)
    {
        this.protocol = protocol; 
        
        this.quiet = quiet;
    }
    
	@Override
	public boolean isEnabled()
	{   
		String[] tokens;
		tokens = protocol.split(":", 2);
		if (tokens.length < 2)
			return false;
		String roomId = tokens[0];
		tokens = tokens[1].split("_", 2);
		if (tokens.length < 2)
			return false;
		String serverTimeString = tokens[0];
		// The limit of 4 keeps any colons inside the content.
		tokens = tokens[1].split(":", 4);
		if (tokens.length < 4)
			return false;
		String usn = tokens[0];
		String name = tokens[1];
		String contentType = tokens[2];
		String content = tokens[3];

		if (SessionManager.getConnection().isBlockedRoom(roomId))
			return false;

		DataContact contact = null;

		contact = ContactStateHelper.checkUnknownFriend(usn, name);

		DataRoom room = SessionManager.getConnection().findRoom(roomId);

		// Duplicates are checked only for a known room in non-quiet mode, so a missing room always
		// reaches checkGroupRoom.
		if (room != null && !quiet)
		{
			long serverTime = Long.parseLong(serverTimeString);

			if (SessionManager.getConnection().containsMessage(contact, serverTime))
				return false; // duplicate message
		}

		AppClock.applyServerTimeString(serverTimeString);

		// The name comes from the resolved contact rather than the protocol field, and the profile
		// image is empty.
		DataMessageGroup message = new DataMessageGroup(0, roomId, usn,
				contact.getName(), 16,
				0, content, 1, Long.parseLong(serverTimeString), "", null);

		if (room != null) //디비가 있다면 디비처리로 넘김
		{
			// A false result drops the message before the date separator or any storage.
			if (!ChatJobQueue.dispatchMessageByType(contentType, message))
				return false;
			else
				AppClock.addDateSeparatorFor(roomId, message);
		}

		if (room != null)
		{
			room.setNotEmptyGroupChat(); // 그룹챗이 만들어지면 빈 그룹챗은 없을 듯
			SessionManager.getConnection().addMessageToRoom(room, message);

			MessageDispatcher.showMessage(message);
			room.setLastMessage(message);
			MessageDispatcher.updateRoom(room, true);
			if(message.getContentType() == 11)
			{
				MessageDispatcher.requestSyncList();
			}
			SessionManager.getConnection().saveRoom(room);
		}
		else
		{
			DebugLog.debug("ThreadJob", "onReceiveProtocolG : room == null : "+this.protocol);
			ChatJobQueue.checkGroupRoom(roomId, "G", protocol);
		}

		if (room != null)
		{
			// For content types 1, 3, 6 and 25 from another user, the room message is submitted
			// with the protocol's usn and name.
			if(message.getContentType() == 1 || 
					message.getContentType() == 3 || 
					message.getContentType() == 6 || 
					message.getContentType() == 25)
			{
				if(!usn.equals( DataContainer.getMyUsn() ))
					ControllerDispatcher.submitRoomMessage(message, room, usn, name);
			}
			
			
			// The sender contact is saved only for a known room.
			SessionManager.getConnection().saveContact(contact);
		}
		
		
		return false;
	}

}
