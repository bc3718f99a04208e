/*
 * Receives a privilege load for RoomSettingFragment. It records whether the load succeeded in
 * loading, stores the privilege and refreshes the master-only views on the UI thread. When
 * openMemberOnLoad is set, it opens the member list after 500 ms. Every path that does not open
 * the member list hides the wait dialog here.
 */
package kr.co.rensafen.social.ui.widget;

import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.social.controller.SocialRoomTypeChecker;
import kr.co.rensafen.social.ui.data.DataSocialPrivilege;
import kr.co.rensafen.ui.MessageDispatcher;

class PrivilegeLoadListener implements ResultCallback {
    final RoomSettingFragment frg;

    PrivilegeLoadListener(RoomSettingFragment frg) {
        this.frg = frg;
    }

    @Override
    public void onResult(final int status, Object result, Object extra) {
        if (!frg.main.isFinishing()) {

            if (status == 0) {
                // Success sets loading, so the next reloadRoom only refreshes the view instead of
                // asking for the privilege again.
                frg.loading = true;
            } else {
                frg.loading = false;
            }

            // Stored even when status is non-zero; updateMasterView skips its work when this is
            // null.
            frg.privilege = (DataSocialPrivilege) result;
            frg.main.runOnUiThread(new PrivilegeUpdateRunnable(this, status));

            if (frg.openMemberOnLoad) {
                // Cleared before use, so the member list opens only on the first load.
                frg.openMemberOnLoad = false;

                // The member list is skipped for a missing or deleted room.
                if (frg.room != null && !SocialRoomTypeChecker.isRoomDeleted(frg.room)) {

                    MessageDispatcher.getInstance().postDelayed(new OpenMemberListRunnable(this), 500);
                } else {
                    frg.main.hideWaitDialog();
                }
            } else {
                frg.main.hideWaitDialog();
            }

        } else {
            frg.main.hideWaitDialog();
        }
    }
}
