/*
 * Routes a room event shaped like roomId:code:rest. Codes T, O, E and W, and code A with action O,
 * trigger a MessageDispatcher request only when pushMode is 0 and the target room is the one on
 * screen. Code X passes rest straight to ChatJobQueue.dispatchData. Other codes do nothing, and
 * every path that does not throw returns false.
 */
package kr.co.rensafen.client.controller;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.client.datamanager.AppClock;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.AlarmNotifier;
import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataRoom;

class ReceiveRoomEventJob extends BaseNamedItem
{
    String protocol;
    
    public ReceiveRoomEventJob(String protocol)
    {
        this.protocol = protocol;
    }
    
    @Override
    public boolean isEnabled()
    {
        String roomId;
        String pro;
        String proroom;
        String[] tokens;
        // The limit of 3 keeps colons in proroom, which code A splits again: "R1:A:O:R2" gives
        // action O and room R2.
        tokens = protocol.split(":", 3);
        if (tokens.length < 3)
            return false;
        roomId = tokens[0];
        pro = tokens[1];
        proroom = tokens[2];
        
        if(pro.equals("T"))
        {
            if (AlarmNotifier.pushMode == 0 && DataContainer.currentRoomID.equals(proroom))
            {
                MessageDispatcher.requestByKeyB(roomId);
            }
        }
        else if(pro.equals("O"))
        {
            if (AlarmNotifier.pushMode == 0 && DataContainer.currentRoomID.equals(proroom))
            {
                MessageDispatcher.requestByKeyD(roomId);
                
                DataRoom room = DataContainer.findRoom(proroom);
                // On a first call the room on screen is not held yet: it is made as a 1:1 room.
                if(room == null)
                {
                    room = SessionManager.getConnection().createOneChatRoom(proroom);
                    SessionManager.getConnection().saveRoom(room);
                    DataContainer.addRoom(room);
                }
                String message;
                // Because currentRoomID equals proroom here, both branches enqueue under the same
                // room id. A room of type 0 carries the local user's usn in the queued string;
                // other rooms carry proroom.
                if(room.getType() == 0)
                {
                    message = String.format("J:%s:A:O:%s", roomId, DataContainer.getMyInfo().getUsn());
                    ChatJobQueue.enqueue(message, AppClock.getServerTimeString(), DataContainer.currentRoomID);
                }
                else
                {
                    message = String.format("J:%s:A:O:%s", roomId, proroom);
                    ChatJobQueue.enqueue(message, AppClock.getServerTimeString(), proroom);
                }
            }
        }
        else if(pro.equals("E"))
        {
            if (AlarmNotifier.pushMode == 0 && 
                    DataContainer.currentRoomID != null && 
                    DataContainer.currentRoomID.equals(proroom))
            {
                MessageDispatcher.requestByKeyE(roomId);
            }
        }
        else if(pro.equals("A"))
        {
            tokens = proroom.split(":", 2);
            if (tokens.length < 2)
                return false;
            final String action = tokens[0];
            final String roomID = tokens[1];
            // Only action O is acted on; other actions are ignored.
            if(action.equals("O"))
            {
                if (AlarmNotifier.pushMode == 0 && DataContainer.currentRoomID.equals(roomID))
                {
                    MessageDispatcher.requestByKeyD(roomId);
                }
            }
        }
        else if(pro.equals("W"))
        {
            if (AlarmNotifier.pushMode == 0 && DataContainer.currentRoomID.equals(proroom))
            {
                MessageDispatcher.requestByKeyC(roomId);
            }
        }
        else if(pro.equals("X"))
        {
            // Unlike the other codes, X does not depend on pushMode or on which room is on screen.
            ChatJobQueue.dispatchData(proroom);
        }
        
        return false;
    }
}
