/*
 * Routes every click on its view to the activity's onAnybodyEnded, whichever view was clicked.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;

class ChatRoomHugClickListener implements View.OnClickListener {
    final ChatRoomHugActivity activity;
    ChatRoomHugClickListener(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onAnybodyEnded();
    }
}
