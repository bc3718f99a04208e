/*
 * Ignores the result status and payload and always moves the room-member screen rebuild onto the
 * UI thread through RoomRefreshTask.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class RoomRefreshCallback implements ResultCallback {
    final SocialRoomMemberActivity activity;

    RoomRefreshCallback(SocialRoomMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, Object arg1, Object arg2) {
        activity.runOnUiThread(new RoomRefreshTask(this));
    }
}
