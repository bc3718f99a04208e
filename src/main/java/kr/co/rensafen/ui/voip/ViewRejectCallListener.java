/*
 * Click listener that makes the call view's driver reject the incoming call each time its view is
 * tapped.
 */
package kr.co.rensafen.ui.voip;

import android.view.View;

class ViewRejectCallListener implements View.OnClickListener {
    final MvoipView mvoipView;

    ViewRejectCallListener(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

    @Override
    public void onClick(View view) {
        mvoipView.driver.rejectCall();
    }
}
