/*
 * Click listener that makes the call view's driver force the current call to end on each tap.
 */
package kr.co.rensafen.ui.voip;

import android.view.View;

class ViewEndCallListener implements View.OnClickListener {
    final MvoipView mvoipView;

    ViewEndCallListener(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

    @Override
    public void onClick(View view) {
        mvoipView.driver.forceEndCall();
    }
}
