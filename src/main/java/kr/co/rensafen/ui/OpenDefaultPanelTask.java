/*
 * Posts message code 1 with no data to ChatRoomHandler and returns false.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHandler;
import kr.co.rensafen.library.BaseNamedItem;

class OpenDefaultPanelTask extends BaseNamedItem {

    @Override
    public boolean isEnabled() {
        ChatRoomHandler.post(1, null);
        return false;
    }

}
