/*
 * Landscape-layout click listener that makes the call view's driver reject the incoming call, the
 * same as ViewRejectCallListener.
 */
package kr.co.rensafen.ui.voip;

import android.view.View;

class ViewLandRejectCallListener implements View.OnClickListener {
    final MvoipView mvoipView;

    ViewLandRejectCallListener(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

    @Override
    public void onClick(View view) {
        mvoipView.driver.rejectCall();
    }
}
