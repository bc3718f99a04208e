/*
 * Confirms removal of the currently selected room member. A click dismisses the dialog and shows
 * progress before queuing deleteRoomUser. It then hands args on to KickUserResultCallback for the
 * follow-up dialog.
 */
package kr.co.rensafen.social.ui;

import android.os.Bundle;
import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.ui.DataContainer;

class KickUserClickListener implements View.OnClickListener {
    final SocialRoomMemberActivity activity;
    private final Bundle args;
    private final MessageDialog dialog;

    KickUserClickListener(SocialRoomMemberActivity activity, MessageDialog dialog, Bundle args) {
        this.activity = activity;
        this.dialog = dialog;
        this.args = args;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.showProgress();
        // selectedUser is read at click time, and only that one member's usn is sent, together
        // with the caller's own usn and the room id.
        SocialTaskQueue.deleteRoomUser(new String[] {activity.selectedUser.getUsn()},
                DataContainer.getMyInfo().getUsn(), activity.privilege.getSocialRoomId(),
                new KickUserResultCallback(this, args));
    }
}
