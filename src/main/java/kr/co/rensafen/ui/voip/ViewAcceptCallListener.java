/*
 * Click listener that makes the call view's driver accept the incoming call each time its view is
 * tapped.
 */
package kr.co.rensafen.ui.voip;

import android.view.View;

class ViewAcceptCallListener implements View.OnClickListener {
    final MvoipView mvoipView;

    ViewAcceptCallListener(MvoipView mvoipView) {
        this.mvoipView = mvoipView;
    }

    @Override
    public void onClick(View view) {
        mvoipView.driver.acceptCall();
    }
}
