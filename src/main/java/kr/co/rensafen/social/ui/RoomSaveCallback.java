/*
 * When a room save completes, hides progress and reports the invite as finished with groupId, the
 * current title text and photoChanged, whatever the resultCode is.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.social.controller.ResultCallback;

class RoomSaveCallback implements ResultCallback {
    final SocialCreateRoomActivity activity;

    RoomSaveCallback(SocialCreateRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, Object arg1, Object arg2)
    {
        activity.hideProgress();
        activity.onInviteFinished(true, activity.groupId, activity.titleEdit.getText().toString(), activity.photoChanged);
    }
}
