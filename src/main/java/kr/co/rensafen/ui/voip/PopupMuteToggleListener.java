/*
 * Flips the driver's mute state on click, then reads it back so the activity's mute display
 * matches what the driver reports.
 */
package kr.co.rensafen.ui.voip;

import android.view.View;

class PopupMuteToggleListener implements View.OnClickListener {
    final MvoipPopupActivity activity;

    PopupMuteToggleListener(MvoipPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // XOR with true negates the current mute flag.
        activity.engineDriver.setMute(true ^ activity.engineDriver.isMuted());
        activity.setMuted(activity.engineDriver.isMuted());
    }
}
