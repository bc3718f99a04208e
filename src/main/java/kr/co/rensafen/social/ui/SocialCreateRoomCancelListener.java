/*
 * When its dialog is cancelled, reports the invite as finished with groupId, the title currently
 * in titleEdit and photoChanged, which is the same call RoomSaveCallback makes.
 */
package kr.co.rensafen.social.ui;

import android.content.DialogInterface;

class SocialCreateRoomCancelListener implements DialogInterface.OnCancelListener {
    final SocialCreateRoomActivity activity;

    SocialCreateRoomCancelListener(SocialCreateRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        activity.onInviteFinished(true, activity.groupId, activity.titleEdit.getText().toString(), activity.photoChanged);
    }
}
