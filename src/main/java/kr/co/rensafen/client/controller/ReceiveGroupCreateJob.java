/*
 * Handles a group-creation notice shaped like roomId:serverTime_head,usn:name,usn:name. isEnabled
 * checks only the time against recorded creations and then runs processGroupCreate. That method
 * resolves every listed member except the local user into contacts, writes a notice text from the
 * local user's name and the joined member names, and stores it as a message. It then adds the
 * members to the room, rebuilds the title from the member count and saves room and contact. Both
 * methods return false on every path that does not throw.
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

class ReceiveGroupCreateJob extends BaseNamedItem
{
    String protocol;
    
    public ReceiveGroupCreateJob(String protocol)
    {
        this.protocol = protocol;
    }
    
    @Override
    public boolean isEnabled()
    {
        String serverTimeString;
        // Only the time part is parsed here; the member list is not read until processGroupCreate.
        String[] tokens = protocol.split(":", 2);
        if (tokens.length < 2)
            return false;
        tokens = tokens[1].split("_", 2);
        if (tokens.length < 2)
            return false;
        serverTimeString = tokens[0];
        if (!SessionManager.getConnection().containsGroupCreate(Long.parseLong(serverTimeString)))
            processGroupCreate();
        return false;
    }
    
    private boolean processGroupCreate()
    {
        String roomId;
        String serverTimeString;
        String name;
        String profileImgName;
        List<DataContact> pre_users = new LinkedList<DataContact>();
        String[] names;
        DataMessageGroup sdmg = null;
        String[] tokens = protocol.split(":", 2);
        if (tokens.length < 2)
            return false;
        roomId = tokens[0];
        tokens = tokens[1].split("_", 2);
        if (tokens.length < 2)
            return false;
        serverTimeString = tokens[0];
        // The text before the first comma is skipped; each later element is a usn:name entry. For
        // "R1:1700_X,U1:Lee,U2:Park", names becomes ["U1:Lee", "U2:Park"]. At least one entry is
        // required.
        tokens = tokens[1].split(",");
        if (tokens.length < 2)
            return false;
        names = new String[tokens.length - 1];
        for (int i = 0; i < names.length; i ++)
            names[i] = tokens[i + 1];
        final DataContact me = DataContainer.getMyInfo();
        final String USN = me.getUsn();
        for (String x : names)
        {
            // One entry without a colon aborts the whole job before anything is stored. The local
            // user's own entry is skipped, so pre_users holds only the others.
            tokens = x.split(":");
            if (tokens.length < 2)
                return false;
            String user_usn = tokens[0];
            String user_name = tokens[1];
            if (!user_usn.equals(DataContainer.getMyInfo().getUsn()))
                pre_users.add(ContactStateHelper.checkUnknownFriend(user_usn, user_name));
        }
        name = me.getName();
        profileImgName = me.getProfileImageName();

        // Joins the names with commas and trims the trailing one, so Lee and Park give "Lee,Park".
        // An empty list leaves an empty string.
        StringBuilder name1 = new StringBuilder();
        for (DataContact cc : pre_users)
        {
            name1.append(cc.getName());
            name1.append(',');
        }
        if (name1.length() > 0)
            name1.setLength(name1.length() - 1);
        String content = SessionManager.getContext().getString(R.string.threadjob_group_chat_07, name, name1);
        // This second duplicate test is keyed on the local contact and the time, and is separate
        // from the containsGroupCreate test in isEnabled.
        if (SessionManager.getConnection().containsMessage(me, Long.parseLong(serverTimeString)))
            return false;
        DataRoom room = SessionManager.getConnection().findRoom(roomId);
        if (room != null)
        {
            // Stored with the fixed values 48 and 2 and the resolved member list attached.
            sdmg = new DataMessageGroup(0, roomId, USN, name, 
                    48, 2, 
                    content, 1, Long.parseLong(serverTimeString), profileImgName, pre_users);
            SessionManager.getConnection().getRoomDb().insertMessage(sdmg, true);
            MessageDispatcher.showMessage(sdmg);
            // Members are added before the title is built, so the count includes them. With 3
            // members the title gets the first member's name and 2.
            room.addMembers(pre_users);
            String title = "";
            if(room.getMemberSize() != 0)
            {
                title += SessionManager.getContext().getString(R.string.threadjob_group_chat_04, room.getMember(0).getName(), room.getMemberSize() - 1);
            }
            else
                title += SessionManager.getContext().getString(R.string.threadjob_nomember);;
            room.setTitle(title);
            room.setLastMessage(sdmg);
            MessageDispatcher.updateRoom(room, true);
            SessionManager.getConnection().saveRoom(room);
            SessionManager.getConnection().saveRoomRecord(room);
        }
        // Runs whenever parsing and the duplicate test pass, even if the room was not found.
        SessionManager.getConnection().saveContact(me);
        return false;
    }
}
