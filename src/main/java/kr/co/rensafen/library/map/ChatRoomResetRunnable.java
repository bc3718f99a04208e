/*
 * When run, posts a message with code 0 and no payload to ChatRoomHandler.
 */
package kr.co.rensafen.library.map;

import kr.co.rensafen.hug.ui.chatroom.control.ChatRoomHandler;

class ChatRoomResetRunnable implements Runnable {
    final Map.SendHandler task;

    ChatRoomResetRunnable(Map.SendHandler task) {
        this.task = task;
    }

    public void run() {
        ChatRoomHandler.post(0, null);
    }
}
