/*
 * Acts on the leave-room confirmation dialog: retCode 1 starts the exit, 2 only closes the dialog,
 * and other codes are ignored. A host whose room has other members is sent to pick a new host
 * first. Anyone else is removed at once through SocialTaskQueue, with the result going to the
 * fragment's deleteUserListener.
 */
package kr.co.rensafen.social.ui.widget;

import android.content.Intent;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialTaskQueue;
import kr.co.rensafen.social.ui.SocialMemberActivity;
import kr.co.rensafen.ui.DataContainer;

class ExitMoimListener implements ResultCallback {
    final RoomSettingFragment frg;

    ExitMoimListener(RoomSettingFragment frg) {
        this.frg = frg;
    }

    @Override
    public void onResult(int retCode, Object dataObject, Object extra) {
        switch (retCode) {
            case 1:
                // The wait dialog stays up until onExitResult or a non-OK activity result hides
                // it.
                frg.main.showWaitDialog();
                // a host leaving a room with other members has to pick a new host first
                if (frg.privilege.isMaster() && frg.room.getUserCount() > 1) {
                    Intent intent = new Intent(frg.main, SocialMemberActivity.class);
                    intent.putExtra("extra.social.id", frg.roomId);
                    intent.putExtra("extra.social.m.usage", 2);
                    intent.putExtra("extra.social.f.exit", true);

                    // Request code 9916 brings RoomSettingFragment.onActivityResult back to remove
                    // the user once the new host has been picked.
                    frg.startActivityAnimated(intent, 9916, true);
                } else {
                    // The user's own id is both the member removed and the member making the
                    // request.
                    SocialTaskQueue.deleteRoomUser(new String[]
                            { DataContainer.getMyInfo().getUsn() }, DataContainer.getMyInfo().getUsn(), frg.room.getRoomID(),
                            frg.deleteUserListener);
                }
                // Runs on both branches of case 1, so the dialog closes whether the member picker
                // opened or the removal was sent.
                frg.removeSocialDialog();
                break;

            case 2:
                frg.removeSocialDialog();
                break;

            default:
                break;
        }
    }
}
