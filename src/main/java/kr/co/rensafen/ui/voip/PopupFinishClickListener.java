/*
 * Click listener that finishes the popup activity when tapped, without calling the engine driver
 * at all.
 */
package kr.co.rensafen.ui.voip;

import android.view.View;

class PopupFinishClickListener implements View.OnClickListener {
    final MvoipPopupActivity activity;

    PopupFinishClickListener(MvoipPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
