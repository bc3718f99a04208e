/*
 * Focus listener that passes the focus state to setFieldStateFull for callingCodeEdit, with false
 * as the third argument.
 */
package kr.co.rensafen.ui;

import android.view.View;

class PhoneFocusListener implements View.OnFocusChangeListener {
    final InstallActivity activity;

    PhoneFocusListener(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.activity.setFieldStateFull(hasFocus, this.activity.callingCodeEdit, false);
    }
}
