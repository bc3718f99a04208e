/*
 * Hides the extra info bar with GONE, freeing its space; does nothing while the bar is not
 * inflated.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;

class HideEtcInfoRunnable implements Runnable {
    final ChatRoomHugActivity activity;

    HideEtcInfoRunnable(ChatRoomHugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.etcInfoView != null) {
            activity.etcInfoView.setVisibility(View.GONE);
        }
    }
}
