/*
 * Finishes the room-member activity when the dialog it is attached to is canceled, for example
 * with the back key.
 */
package kr.co.rensafen.social.ui;

import android.content.DialogInterface;

class RoomMemberCancelListener implements DialogInterface.OnCancelListener {
    final SocialRoomMemberActivity activity;

    RoomMemberCancelListener(SocialRoomMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.finish();
    }
}
