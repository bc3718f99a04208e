/*
 * Records a group chat message from a protocol string shaped like
 * roomId:serverTime_usn:name:type:content, unless one is already stored for that time and usn.
 * isEnabled does a light parse and the duplicate check, then hands off to processGroupContent,
 * which parses again, builds a DataMessageGroup, picks its content type from the type letter and
 * stores it in a known room. isEnabled returns false on every path that does not throw.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataRoom;

class ReceiveGroupContentJob extends BaseNamedItem
{
    String protocol;

    public ReceiveGroupContentJob(String protocol)
    {
        this.protocol = protocol;
    }
    
    @Override
    public boolean isEnabled()
    {
        // Splitting on every colon makes tokens[1] only the "time_usn" part; for
        // "R1:1700_U9:Kim:T:hi" this gives serverTime 1700 and usn U9.
        String[] tokens = protocol.split(":");
        if (tokens.length < 2)
            return false;
        tokens = tokens[1].split("_", 2);
        if (tokens.length < 2)
            return false;
        // A non-numeric time throws NumberFormatException here, before the field count below is
        // checked.
        long serverTime = Long.parseLong(tokens[0]);
        String[] fields = protocol.split(":");
        // Five colon fields are required: room, time_usn, name, type and content.
        if (fields.length < 5)
            return false;
        String USN = tokens[1];
        if (!SessionManager.getConnection().containsMessageAt(serverTime, USN))
            processGroupContent();
        return false;
    }
    
    
	/**
	 * Splits with limits so the content may contain colons: split(":", 4) on "U9:Kim:T:a:b" leaves
	 * "a:b" as content. Returns true only when the room is found and the message is stored.
	 */
	private boolean processGroupContent()
	{
		String[] tokens = protocol.split(":", 2);
		if (tokens.length < 2)
			return false;
		String roomId = tokens[0];
		tokens = tokens[1].split("_", 2);
		if (tokens.length < 2)
			return false;
		String serverTimeString = tokens[0];
		tokens = tokens[1].split(":", 4);
		if (tokens.length < 4)
			return false;
		String usn = tokens[0];
		String name = tokens[1];
		String messageType = tokens[2];
		String content = tokens[3];

		AppClock.applyServerTimeString(serverTimeString);
		
		// The usn and name come from the protocol, but the profile image comes from the local
		// user's info, and no member list is attached.
		DataMessageGroup sdmg = new DataMessageGroup(0, roomId, usn, name, 
				16,
				0, content, 1, Long.parseLong(serverTimeString), DataContainer.getMyInfo().getProfileImageName(), null);
		
		// Only the first character of the type is read, so an empty type throws
		// StringIndexOutOfBoundsException. 'T' keeps the type set by the constructor, 'V' and 'A'
		// also refresh the content state, 'E' drops the message, and unlisted letters get 255.
		switch(messageType.charAt(0))
		{
		case 'T':
		    break;
		case 'I':
		    sdmg.setContentType( 1 );
		    break;
		case 'V':
		    sdmg.setContentType( 6 );
		    sdmg.updateContenteState();
		    break;
		case 'A':
		    sdmg.setContentType( 3 );
		    sdmg.updateContenteState();
		    break;
		case 'N':
		    sdmg.setContentType( 11 );
		    break;
		case 'S':
		    sdmg.setContentType( 9 );
		    break;
		case 'R':
            sdmg.setContentType( 7 );
            break;
		case 'G':
            sdmg.setContentType( 15 );
            break;
		case 'L':
            sdmg.setContentType( 20 );
            break;
		case 'M':
            sdmg.setContentType( 4 );
            break;
		case 'P':
			sdmg.setContentType( 33 );
		    break;
		case 'F':
			sdmg.setContentType( 25 );
			break;
		case 'W':
			sdmg.setContentType( 14 );
			break;
		case 'C':
		    sdmg.setContentType( 5 );
			break;
		case '3':
			sdmg.setContentType( 17 );
			break;
			
		case 'E':
			return false;
		default:
		    sdmg.setContentType( 255 );
			break;
		}

		// If the room is unknown, nothing is stored and false is returned. Otherwise the database
		// insert happens before the room's last message, UI update and save, and the in-memory add
		// comes last.
		DataRoom room = SessionManager.getConnection().findRoom((sdmg.getRoomId()));
		if (room != null)
		{
		    SessionManager.getConnection().getRoomDb().insertMessage(sdmg, true);
			room.setLastMessage(sdmg);
			MessageDispatcher.updateRoom(room, true);
			SessionManager.getConnection().saveRoom(room);
			SessionManager.getConnection().addMessageToRoom(room, sdmg);
			return true;
		}

		return false;
	}
}
