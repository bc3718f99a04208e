/*
 * Handles a one-to-one message echo shaped like roomId:serverTime:type:content, posted under the
 * local user's usn, name and profile image. isEnabled skips it when the local contact already has
 * a message at that time. Otherwise processPersonalMessage prepares the message through
 * ChatJobQueue.dispatchMessageByType and stores it, creating a one-to-one room if needed. It then
 * resets that room's unread count and badge. isEnabled returns false on every path that does not
 * throw.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.CommonUtils;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessage;
import kr.co.rensafen.ui.data.DataRoom;

class ReceivePersonalMessageJob extends BaseNamedItem
{
    String protocol;
    
    public ReceivePersonalMessageJob(String protocol)
    {
        this.protocol = protocol;
    }
    
    @Override
    public boolean isEnabled()
    {        
        String serverTimeString;
        String content;
        long serverTime;
        
        // The limit of 4 keeps colons in the content: "U7:1700:T:a:b" gives room U7, time 1700,
        // type T and content "a:b".
        String[] tokens = protocol.split(":", 4);
        if (tokens.length < 4)
            return false;
        
        serverTimeString = tokens[1];
        content = tokens[3];
        serverTime = Long.parseLong(serverTimeString);

        if (!SessionManager.getConnection().containsMessage(DataContainer.getMyInfo(), serverTime))
            processPersonalMessage();
        
        return false;
    }
    
    private boolean processPersonalMessage()
	{
		String USN = DataContainer.getMyInfo().getUsn();
		String myname = DataContainer.getMyInfo().getName();
		String roomId;
		String serverTimeString;
		String contentType;
		String content;
		
		String profileImg = DataContainer.getMyInfo().getProfileImageName();
		
		
		String[] tokens = protocol.split(":", 4);
		if (tokens.length < 4)
			return false;
		roomId = tokens[0];
		serverTimeString = tokens[1];
		contentType = tokens[2];
		content = tokens[3];
		
		AppClock.applyServerTimeString(serverTimeString);
		// The room id is treated as a contact usn; if CommonUtils calls it unknown, a contact is
		// registered under the unknown_user name.
		if(CommonUtils.isUnknownContact(roomId))
		{
		    ContactStateHelper.checkUnknownFriend(roomId, SessionManager.getContext().getString(R.string.unknown_user));
		}
		
		DataMessage message = new DataMessage(0, roomId, USN, myname, 0,   
				    0, content, 1, Long.parseLong(serverTimeString), profileImg);
		 
		// The dispatcher decides by the type letter; when it returns false, nothing is stored and
		// false is returned.
		boolean success = ChatJobQueue.dispatchMessageByType(contentType, message);
		
		if (success)
		{
			DataRoom room = SessionManager.getConnection().findRoom((message.getRoomId()));
			if (room == null)
			{
				// A missing room is created as a one-to-one room keyed by the same id.
				room = SessionManager.getConnection().createOneChatRoom(message.getRoomId());
			}

			AppClock.addDateSeparatorFor(roomId, message);
			
		    SessionManager.getConnection().addMessageToRoom(room, message);
			MessageDispatcher.showMessage(message);
			
			if(!USN.equals( DataContainer.getMyInfo().getUsn() ))
			{
				room.setReadTime(message.getDate());
			}
			
			room.setLastMessage(message);			
			
			// The badge total is reduced by the room's count before that count is zeroed; the
			// reverse order would subtract 0.
			DataContainer.decTotalBadgeCount(room.getNotificationCount());
			room.setNotificationCount(0);
			ControllerDispatcher.submitStringInt(roomId, 0);
			
			DataContainer.sendUnreadCountToLauncher();
			MessageDispatcher.updateRoom(room, true);
			SessionManager.getConnection().saveRoom(room);
			
			if(message.getContentType() == 1 ||
					message.getContentType() == 3 || 
					message.getContentType() == 6 || 
					message.getContentType() == 25 )
			{
				// Only when the room id equals the local user's usn are types 1, 3, 6 and 25
				// submitted as room messages.
				if(roomId.equals( DataContainer.getMyUsn() ))
					ControllerDispatcher.submitRoomMessage(message, room, USN, myname);
			}
			
			
			return true;
		}

		return false;
	}
}
