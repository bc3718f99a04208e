/*
 * Flips the driver's speaker mode on click, then reads the mode back from the driver so the
 * activity's speaker display shows the state the driver reports.
 */
package kr.co.rensafen.ui.voip;

import android.view.View;

class PopupSpeakerToggleListener implements View.OnClickListener {
    final MvoipPopupActivity activity;

    PopupSpeakerToggleListener(MvoipPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.engineDriver.setSpeakerMode(true ^ activity.engineDriver.isSpeakerOn());
        activity.setSpeakerOn(activity.engineDriver.isSpeakerOn());
    }
}
