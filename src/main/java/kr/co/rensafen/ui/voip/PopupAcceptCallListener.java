/*
 * Click listener that asks the popup activity's engine driver to accept the incoming call whenever
 * its view is tapped.
 */
package kr.co.rensafen.ui.voip;

import android.view.View;

class PopupAcceptCallListener implements View.OnClickListener {
    final MvoipPopupActivity activity;

    PopupAcceptCallListener(MvoipPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.engineDriver.acceptCall();
    }
}
