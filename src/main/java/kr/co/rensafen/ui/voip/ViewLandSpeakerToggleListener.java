/*
 * Toggles the driver's speaker mode on click, then sets the tapped view and the body's landscape
 * speaker button as selected or not from the mode read back from the driver, so both show the same
 * state.
 */
package kr.co.rensafen.ui.voip;

import android.view.View;

class ViewLandSpeakerToggleListener implements View.OnClickListener {
    final MvoipView mvoipView;

    ViewLandSpeakerToggleListener(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

    @Override
    public void onClick(View view) {
        mvoipView.driver.setSpeakerMode(true ^ mvoipView.driver.isSpeakerOn());
        view.setSelected(mvoipView.driver.isSpeakerOn());
        mvoipView.body.getSpeakerButton_land().setSelected(
                mvoipView.driver.isSpeakerOn());
    }
}
