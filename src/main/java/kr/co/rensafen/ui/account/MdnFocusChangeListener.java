package kr.co.rensafen.ui.account;

import android.view.View;

class MdnFocusChangeListener implements View.OnFocusChangeListener {
    final AccountMdnActivity activity;

    MdnFocusChangeListener(AccountMdnActivity paramAccountMdnActivity) {
        this.activity = paramAccountMdnActivity;
    }

    /**
     * Always reports the country code field, whichever view changed focus, with false as the third
     * argument.
     */
    public void onFocusChange(View paramView, boolean paramBoolean) {
        this.activity.onFieldFocusChanged(paramBoolean, this.activity.countryCodeEdit, false);
    }
}
