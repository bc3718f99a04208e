/*
 * When connected, inflates the room's extra info bar, marks the room as entered and non-empty, and
 * saves it. It then wires the bar's exit button, and the bar itself for non-club rooms, to the
 * header click listener. When not connected, it shows the network error instead.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.MessageSender;
import kr.co.rensafen.client.api.SessionManager;
import kr.co.rensafen.ui.data.DataRoom;

class EnterClubRoomRunnable implements Runnable {
    private final DataRoom room;
    final ChatRoomHugActivity activity;

    EnterClubRoomRunnable(ChatRoomHugActivity activity, DataRoom room) {
        this.activity = activity;
        this.room = room;
    }

    @Override
    public void run() {
        if (MessageSender.isConnected(false)) {
            // A ViewStub can inflate only once, because it removes itself from its parent, so a
            // second run would throw here.
            activity.etcInfoView = activity.etcInfoStub.inflate();

            room.setAlreadyEntered(true);
            room.setNotEmptyGroupChat();
            SessionManager.getInstance().updateRoom(room);

            if (!room.isClubGroupRoom()) {
                activity.etcInfoView.setOnClickListener(activity.headerClickListener);
            }

            activity.etcInfoView.findViewById(R.id.chat_room_etc_info_event_button).setVisibility(View.GONE);

            View exitButton = activity.etcInfoView.findViewById(R.id.chat_room_etc_info_exit_button);
            exitButton.setOnClickListener(activity.headerClickListener);

        } else {
            activity.showNetworkError();
        }
    }
}
