/*
 * Applies a read-count update shaped like a:roomId:b:body, where body is
 * "key,count;key,count;...". For a known room, the pairs become a map sent to
 * MessageDispatcher.updateCounts. Any exception during lookup or parsing is printed and swallowed,
 * and the method returns false.
 */
package kr.co.rensafen.client.controller;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.library.BaseNamedItem;
import kr.co.rensafen.ui.MessageDispatcher;
import kr.co.rensafen.ui.data.DataRoom;

class ReceiveReadStatusJob extends BaseNamedItem
{
    String protocol;
    
    public ReceiveReadStatusJob(String protocol)
    {
        this.protocol = protocol;
    }
    
    @Override
    public boolean isEnabled()
    {     
        String roomID;
        String body;
        
        // The limit of 4 keeps colons in the body; fields 0 and 2 are not read.
        String[] tokens = protocol.split(":", 4);
        if (tokens.length < 4)
            return false;
        roomID = tokens[1];
        body = tokens[3];
        
        DebugLog.warn("GROUP_READ", String.format("onRcvHC : roomID[%s] body = %s",roomID,body));
        try {
            DataRoom sdr = SessionManager.getConnection().findRoom(roomID);
            if (sdr != null)
            {
                String allUsnreadCnt = body;
                if (allUsnreadCnt != null && allUsnreadCnt.length() > 0)
                {
                    // A body made only of ';' characters splits to zero pairs, so no count is
                    // parsed and the update is skipped.
                    String[] temp = allUsnreadCnt.split(";");
                    HashMap<Integer, Integer> indexMap = new HashMap<Integer, Integer>();
                    ArrayList<Integer> list = new ArrayList<Integer>();

                    int allMemberCount = -1;
                    int indexKey = -1;
                    int count = -1;
                    
                    if (temp.length >= 1)
                    {
                        // The first pair's key is the member count. Every other key is turned into
                        // allMemberCount - key. For "5,2;3,1;1,4" the map is {5:2, 2:1, 4:4}.
                        allMemberCount = Integer.parseInt(temp[0].substring(0, temp[0].indexOf(",")));
                        for (int i = 0; i < temp.length; i++)
                        {
                            indexKey = Integer.parseInt(temp[i].substring(0, temp[i].indexOf(",")));
                            // A pair without a comma makes indexOf return -1, which makes
                            // substring throw; the catch below ends the whole update.
                            count = Integer.parseInt(temp[i].substring(temp[i].indexOf(",")+1).trim());
                            if (indexKey != allMemberCount)
                            {
                                indexKey = allMemberCount - indexKey;
                                
                            }
                            // A repeated key overwrites the earlier count in the map.
                            indexMap.put(indexKey, count);
                            list.add(indexKey);
                        }
                    }
                    if(allMemberCount != -1)
                    {
                        MessageDispatcher.updateCounts(roomID, indexMap);
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
