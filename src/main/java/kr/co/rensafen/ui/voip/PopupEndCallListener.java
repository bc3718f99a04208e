/*
 * Click listener that makes the popup activity's engine driver force the current call to end on
 * each tap.
 */
package kr.co.rensafen.ui.voip;

import android.view.View;

class PopupEndCallListener implements View.OnClickListener {
    final MvoipPopupActivity activity;

    PopupEndCallListener(MvoipPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.engineDriver.forceEndCall();
    }
}
