/*
 * Posts message code 3 to ChatRoomHandler with a Bundle whose "index" entry is 2006, then returns
 * false.
 */
package kr.co.rensafen.ui;

import android.os.Bundle;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHandler;
import kr.co.rensafen.library.BaseNamedItem;

class OpenIndexedPanelTask extends BaseNamedItem {

    public OpenIndexedPanelTask() {
    }

    @Override
    public boolean isEnabled() {
        Bundle b = new Bundle();
        b.putInt("index", 2006);
        
        ChatRoomHandler.post(3, b);
        
        return false;
    }
    
}
