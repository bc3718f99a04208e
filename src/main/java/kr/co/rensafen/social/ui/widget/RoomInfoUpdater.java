/*
 * Copies the creation time and default invitation of a freshly loaded room into the fragment's
 * room.
 */
package kr.co.rensafen.social.ui.widget;

import kr.co.rensafen.social.ui.data.DataSocialRoom;

class RoomInfoUpdater implements Runnable {
    final RoomInfoListener roomInfoListener;
    private final DataSocialRoom dataSocialRoom;

    RoomInfoUpdater(RoomInfoListener roomInfoListener, DataSocialRoom dataSocialRoom) {
        this.roomInfoListener = roomInfoListener;
        this.dataSocialRoom = dataSocialRoom;
    }

    @Override
    public void run() {
        // A zero creation time skips the whole update, including the default invitation.
        if (dataSocialRoom.getCreateTime() != 0) {
            // The fragment's room can be null when the room was not among the open rooms, so each
            // copy checks it.
            if (roomInfoListener.frg.room != null) {
                roomInfoListener.frg.room.setCreateTime(dataSocialRoom.getCreateTime());
            }

            if (roomInfoListener.frg.room != null) {
                roomInfoListener.frg.room.setDefaultInvitation(dataSocialRoom.getDefaultInvitation());
            }
        }
    }
}
