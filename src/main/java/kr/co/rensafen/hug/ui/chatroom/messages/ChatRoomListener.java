/*
 * Callback that receives a chat room event code and its data bundle.
 */
package kr.co.rensafen.hug.ui.chatroom.messages;

import android.os.Bundle;

public interface ChatRoomListener {
    void onEvent(int event, Bundle data);
}
