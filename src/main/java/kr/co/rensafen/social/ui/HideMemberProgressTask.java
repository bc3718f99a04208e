/*
 * Runnable that hides the member screen's progress layout as GONE, so it takes no space.
 * ShowMemberProgressTask is its counterpart.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

class HideMemberProgressTask implements Runnable {
    final SocialRoomMemberActivity activity;

    HideMemberProgressTask(SocialRoomMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Exceptions, such as a null progressLayout, are swallowed.
        try {
            this.activity.progressLayout.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }
}
