/*
 * Runnable that shows the member screen's progress layout, the counterpart of
 * HideMemberProgressTask. It catches no exceptions, so progressLayout must already be set.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

class ShowMemberProgressTask implements Runnable {
	final SocialRoomMemberActivity activity;

	ShowMemberProgressTask(SocialRoomMemberActivity activity) {
		this.activity = activity;
	}

    @Override
    public void run() {
        // Skipped once the screen is finishing.
        if (!this.activity.isFinishing()) {
            this.activity.progressLayout.setVisibility(View.VISIBLE);
        }
    }
}
