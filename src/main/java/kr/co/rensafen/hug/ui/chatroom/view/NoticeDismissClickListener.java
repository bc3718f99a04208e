/*
 * Hides the brand notice layout at once. If the room is still stored, it also turns off the room's
 * etc-notice flag and saves the room on a new thread, so the click does not wait on storage.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;
import android.view.ViewGroup;

import kr.co.rensafen.ui.DataContainer;
import kr.co.rensafen.ui.data.DataRoom;

class NoticeDismissClickListener implements View.OnClickListener {
    final ChatRoomHugActivity activity;
    private final ViewGroup noticeLayout;
    NoticeDismissClickListener(ChatRoomHugActivity activity, ViewGroup brandNoticeLayout) {
        this.activity = activity;
        this.noticeLayout = brandNoticeLayout;
    }

    @Override
    public void onClick(View v) {
        DataRoom room = DataContainer.findRoom(activity.roomId);
        noticeLayout.setVisibility(View.GONE);

        if (room != null) {
            room.setVislbieEtcNotice(false);
            new Thread(new RoomSaveTask(this, room)).start();
        }
    }
}
