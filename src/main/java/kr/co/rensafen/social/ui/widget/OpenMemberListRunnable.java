/*
 * Opens the room member screen after a delayed post, handing it the privilege, the dirty flag and
 * the room id.
 */
package kr.co.rensafen.social.ui.widget;

import android.content.Intent;

import kr.co.rensafen.social.ui.SocialRoomMemberActivity;

class OpenMemberListRunnable implements Runnable {
    final PrivilegeLoadListener privilegeLoadListener;

    OpenMemberListRunnable(PrivilegeLoadListener privilegeLoadListener) {
        this.privilegeLoadListener = privilegeLoadListener;
    }

    @Override
    public void run() {
        // Nothing happens if the activity is already finishing, which can occur during the delay
        // before this runs.
        if (!privilegeLoadListener.frg.main.isFinishing()) {
            privilegeLoadListener.frg.main.hideWaitDialog();

            Intent i = new Intent(privilegeLoadListener.frg.main, SocialRoomMemberActivity.class);
            // These extra keys must match the ones the member screen reads.
            i.putExtra("extra.social.privilge", privilegeLoadListener.frg.privilege);
            i.putExtra("extra.social.dirty", privilegeLoadListener.frg.dirty);
            i.putExtra("extra.social.id", privilegeLoadListener.frg.roomId);
            // Request code 1 makes RoomSettingFragment.onActivityResult reset loading when the
            // member screen returns OK.
            privilegeLoadListener.frg.startActivityAnimated(i, 1,
                    true);

        }
    }
}
