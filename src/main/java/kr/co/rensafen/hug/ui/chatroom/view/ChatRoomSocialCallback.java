package kr.co.rensafen.hug.ui.chatroom.view;

import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Rechecks the activity's room status whenever a social request reports back, whatever the reason
 * or data.
 */
class ChatRoomSocialCallback implements ResultCallback {
    final ChatRoomHugActivity activity;

    ChatRoomSocialCallback(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int reason, Object data, Object data2) {
        activity.checkRoomStatus();
    }
}
