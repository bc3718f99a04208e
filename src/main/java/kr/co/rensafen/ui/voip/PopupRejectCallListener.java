/*
 * Click listener that asks the popup activity's engine driver to reject the incoming call each
 * time its view is tapped.
 */
package kr.co.rensafen.ui.voip;

import android.view.View;

class PopupRejectCallListener implements View.OnClickListener {
    final MvoipPopupActivity activity;

    PopupRejectCallListener(MvoipPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.engineDriver.rejectCall();
    }
}
