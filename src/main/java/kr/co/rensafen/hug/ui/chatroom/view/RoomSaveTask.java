/*
 * Saves the given room through the session connection when run. NoticeDismissClickListener starts
 * it on its own thread after clearing the room's notice flag.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.data.DataRoom;

class RoomSaveTask implements Runnable {
    final NoticeDismissClickListener parent;
    private final DataRoom room;
    RoomSaveTask(NoticeDismissClickListener parent, DataRoom room) {
        this.parent = parent;
        this.room = room;
    }

    @Override
    public void run() {
        SessionManager.getConnection().saveRoom(room);
    }
}
