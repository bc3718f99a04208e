/*
 * Handles a notice that users joined a group, shaped like
 * roomId:serverTime_inviterUsn:inviterName,usn:name,... The inviter and each listed user other
 * than the local user are resolved into contacts; finding the local user's own usn in the list
 * sets amIintheList instead. For a known room it stores a join message, shows it, updates members,
 * inviter and last message, and saves. An unknown room is handed to ChatJobQueue.checkGroupRoom
 * with "I". The quiet flag lets repeated notices through while leaving membership untouched.
 * isEnabled returns false on every path that does not throw.
 */
package kr.co.rensafen.client.controller;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.library.ContactStateHelper;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.data.DataMessageGroup;
import kr.co.rensafen.ui.data.DataRoom;

class ReceiveGroupJoinJob extends BaseNamedItem
{
	/**
	 * When true, a notice that adds no new members is still recorded, and room.addMembers is
	 * skipped.
	 */
	boolean quiet;
	String protocol;
	
	public ReceiveGroupJoinJob(String protocol)
	{
	    this.protocol = protocol;
	    this.quiet = false;
	}
	
	public ReceiveGroupJoinJob(String protocol, boolean quiet)
	{
	    this.protocol = protocol;
	    this.quiet = quiet;
	}

	@Override
	public boolean isEnabled()
	{
		
		String[] tokens = protocol.split(":", 2);
		if (tokens.length < 2)
			return false;
		String roomId = tokens[0];
		tokens = tokens[1].split("_", 2);
		if (tokens.length < 2)
			return false;
		String serverTimeString = tokens[0];
		// After the comma split, tokens[0] is the inviter's "usn:name" and the rest are joined
		// users. For "R1:1700_U1:Lee,U2:Park", the inviter is U1 Lee and names is ["U2:Park"].
		tokens = tokens[1].split(",");
		if (tokens.length < 2)
			return false;
		String[] names = new String[tokens.length - 1];
		for (int i = 0; i < names.length; i ++)
			names[i] = tokens[i + 1];
		tokens = tokens[0].split(":");
		if (tokens.length < 2)
			return false;
		String usn = tokens[0];
		String name = tokens[1];

        // The inviter is resolved before the entries are checked, so this runs even when a later
        // entry is malformed.
        DataContact contact = ContactStateHelper.checkUnknownFriend(usn, name);

        
		boolean amIintheList = false;
		List<DataContact> userslist = new LinkedList<DataContact>();
		for (String entry : names)
		{
			tokens = entry.split(":");
			if (tokens.length < 2)
				return false;
			String groupuser_usn = tokens[0];
			String groupuser_name = tokens[1];
			if (!groupuser_usn.equals(DataContainer.getMyInfo().getUsn()))
				userslist.add(ContactStateHelper.checkUnknownFriend(groupuser_usn, groupuser_name));
			else
				amIintheList = true;
		}
		String name2 = contact.getName();
		String profileImgName = contact.getProfileImageName();
		
		// At least one entry exists, and each one either adds to userslist or sets amIintheList,
		// so name1 is never empty when the trailing comma is cut at the setLength call.
		StringBuilder name1 = new StringBuilder();
		for (DataContact cc : userslist)
		{
			name1.append(cc.getName());
			name1.append(',');
		}
		if (amIintheList)
		{
			name1.append(DataContainer.getMyInfo().getName());
			name1.append(',');
		}
		name1.setLength(name1.length() - 1);
		
        String content;
        // If the only other listed user is the inviter, the shorter joined text is used. Otherwise
        // the text names the inviter and the joined users.
        if(userslist.size() == 1 && contact.getUsn().equals(userslist.get(0).getUsn()) )
        	content = SessionManager.getContext().getString(R.string.threadjob_group_joined, name1);
        else
        	content = SessionManager.getContext().getString(R.string.threadjob_group_chat_07, name2, name1);
			
		// Blocked rooms are checked only after contacts are resolved, so unknown users are still
		// registered.
		if (SessionManager.getConnection().isBlockedRoom(roomId))
			return false;
		
		final DataRoom room = SessionManager.getConnection().findRoom(roomId);

		if (room != null)
		{
		    // If every listed user is already a member, the notice is dropped unless quiet. An
		    // empty userslist counts as all-known, since 0 equals 0.
		    if (!amIintheList || userslist.size() == 0)
		    {
		        int isnewFillter = 0;
		        for(DataContact cc : userslist)
		        {
		            if(room.isContainsUsn(cc.getUsn()))
		                isnewFillter ++;
		        }
		        
		        if(isnewFillter == userslist.size())  //새로운 멤버가 아닌데 그룹챗에 참여했습니다가 들어온다면
		        {
		            if(!quiet)     //quiet 가 아닌상태에서만 return한다
		                return false;
		        }
		    }
		    
		    DataMessageGroup sdmg = new DataMessageGroup(0, roomId, usn, contact.getName(), 
		            48,
		            2,
                    content,
		            1, 
		            Long.parseLong(serverTimeString), 
		            profileImgName,
		            userslist);
		    
			// Stored first, then the date separator is added, then the message is shown.
			SessionManager.getConnection().storeMessage(sdmg);
			AppClock.addDateSeparatorFor(roomId, sdmg);
			MessageDispatcher.showMessage(sdmg);
			
			if(!quiet)
			    room.addMembers(userslist);
			room.setLastMessage(sdmg);
			
			// 초대받은 경우 초대한 사람의 usn을 저장한다.
			if (amIintheList && contact != null)
			    room.setRoomInver(contact.getUsn());
			
			// The room update is sent twice, first with false and then with true.
			MessageDispatcher.updateRoom(room, false);
			MessageDispatcher.updateRoom(room, true);
			SessionManager.getConnection().saveRoom(room);
			SessionManager.getConnection().saveRoomRecord(room);
		}
		else
		{
			ChatJobQueue.checkGroupRoom(roomId, "I", protocol);
		}

		// The inviter contact is saved only for a known room.
		if (room != null)
			SessionManager.getConnection().saveContact(contact);

		return false;
	}
}
