/*
 * Forwards every focus change to the activity's onFieldFocusChanged. It always names the country
 * code field and passes false, whichever view the listener is attached to.
 */
package kr.co.rensafen.ui.account;

import android.view.View;

class MdnFocusChangeListener implements View.OnFocusChangeListener {
    final AccountMdnActivity activity;

    MdnFocusChangeListener(AccountMdnActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        this.activity.onFieldFocusChanged(hasFocus, this.activity.countryCodeEdit, false);
    }
}
