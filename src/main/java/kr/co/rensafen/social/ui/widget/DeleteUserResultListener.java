/*
 * Passes the result of deleting a room member on to RoomSettingFragment.onExitResult. The result
 * arrives as a broadcast Intent in extra, and only the room-deletion-complete action is acted on.
 */
package kr.co.rensafen.social.ui.widget;

import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.social.controller.ResultCallback;

class DeleteUserResultListener implements ResultCallback {
    final RoomSettingFragment frg;

    DeleteUserResultListener(RoomSettingFragment frg) {
        this.frg = frg;
    }

    @Override
    public void onResult(int retCode, Object data, Object extra) {
        // extra must be an Intent or null; null is ignored.
        Intent recievedIntent = (Intent) extra;
        if (recievedIntent != null) {
            String action = recievedIntent.getAction();
            if (action != null && action.equals(EventNames.socialDeleteRoomComplete)) {
                // Missing extras fall back to -1, 0 and false; -1 is neither 0 nor -10, so
                // ExitFailureRunnable shows the network-failure toast.
                int retCodeAPI = recievedIntent.getIntExtra("retCode", -1);
                int status = recievedIntent.getIntExtra("extra.social.deluser.status", 0);
                boolean self = recievedIntent.getBooleanExtra("withdrawMyself", false);

                frg.onExitResult(retCodeAPI, status, self);
            }
        }
    }
}
