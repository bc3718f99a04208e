/*
 * Toggles the driver's mute on click, then marks the tapped view and the body's landscape mute
 * button as selected or not, using the mute state read back from the driver.
 */
package kr.co.rensafen.ui.voip;

import android.view.View;

class ViewLandMuteToggleListener implements View.OnClickListener {
    final MvoipView mvoipView;

    ViewLandMuteToggleListener(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

    @Override
    public void onClick(View view) {
        mvoipView.driver.setMute(true ^ mvoipView.driver.isMuted());
        view.setSelected(mvoipView.driver.isMuted());
        mvoipView.body.getMuteButton_land().setSelected(mvoipView.driver.isMuted());
    }
}
