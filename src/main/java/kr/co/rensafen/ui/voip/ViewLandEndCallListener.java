/*
 * Landscape-layout click listener that makes the call view's driver force the call to end, the
 * same as ViewEndCallListener.
 */
package kr.co.rensafen.ui.voip;

import android.view.View;

class ViewLandEndCallListener implements View.OnClickListener {
    final MvoipView mvoipView;

    ViewLandEndCallListener(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

    @Override
    public void onClick(View view) {
        mvoipView.driver.forceEndCall();
    }
}
