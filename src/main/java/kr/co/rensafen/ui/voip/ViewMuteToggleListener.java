/*
 * Toggles the driver's mute on click and sets the tapped view and the body's portrait mute button
 * as selected or not, using the mute state the driver reports afterwards.
 */
package kr.co.rensafen.ui.voip;

import android.view.View;

class ViewMuteToggleListener implements View.OnClickListener {
    final MvoipView mvoipView;

    ViewMuteToggleListener(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

    @Override
    public void onClick(View view) {
        mvoipView.driver.setMute(true ^ mvoipView.driver.isMuted());
        view.setSelected(mvoipView.driver.isMuted());
        mvoipView.body.getMuteButton().setSelected(mvoipView.driver.isMuted());
    }
}
