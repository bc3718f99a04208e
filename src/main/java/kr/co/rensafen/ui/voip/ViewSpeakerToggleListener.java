/*
 * Toggles the driver's speaker mode on click and sets the tapped view and the body's portrait
 * speaker button as selected or not, using the mode the driver reports afterwards.
 */
package kr.co.rensafen.ui.voip;

import android.view.View;

class ViewSpeakerToggleListener implements View.OnClickListener {
    final MvoipView mvoipView;

    ViewSpeakerToggleListener(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

    @Override
    public void onClick(View view) {
        mvoipView.driver.setSpeakerMode(true ^ mvoipView.driver.isSpeakerOn());
        view.setSelected(mvoipView.driver.isSpeakerOn());
        mvoipView.body.getSpeakerButton().setSelected(mvoipView.driver.isSpeakerOn());
    }
}
