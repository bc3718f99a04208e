/*
 * Click handler that starts a Facebook account link. It shows the activity's progress indicator,
 * asks the activity to connect with the provider name "FACEBOOK", and then closes the confirmation
 * dialog.
 */
package kr.co.rensafen.ui.account;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class FacebookLoginClickListener implements View.OnClickListener {
    final AccountManageActivity activity;
    private final MessageDialog dialog;

    FacebookLoginClickListener(AccountManageActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.activity.showProgress(null);
        this.activity.requestConnect("FACEBOOK");
        this.dialog.dismiss();
    }
}
