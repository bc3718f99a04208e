package kr.co.rensafen.ui.account;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class FacebookLoginClickListener implements View.OnClickListener {
    final AccountManageActivity activity;
    private final MessageDialog dialog;

    FacebookLoginClickListener(AccountManageActivity paramAccountManageActivity, MessageDialog paramMessageDialog) {
        this.activity = paramAccountManageActivity;
        this.dialog = paramMessageDialog;
    }

    /**
     * Progress is shown before the Facebook connect request starts, and the confirmation dialog
     * closes after.
     */
    public void onClick(View paramView) {
        this.activity.showProgress(null);
        this.activity.requestConnect("FACEBOOK");
        this.dialog.dismiss();
    }
}
