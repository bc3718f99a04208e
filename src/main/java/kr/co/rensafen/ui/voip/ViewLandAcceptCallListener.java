/*
 * Landscape-layout click listener that makes the call view's driver accept the incoming call, the
 * same as ViewAcceptCallListener.
 */
package kr.co.rensafen.ui.voip;

import android.view.View;

class ViewLandAcceptCallListener implements View.OnClickListener {
    final MvoipView mvoipView;

    ViewLandAcceptCallListener(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

    @Override
    public void onClick(View view) {
        mvoipView.driver.acceptCall();
    }
}
