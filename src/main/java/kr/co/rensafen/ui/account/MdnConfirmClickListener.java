package kr.co.rensafen.ui.account;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class MdnConfirmClickListener implements View.OnClickListener {
    final AccountMdnActivity activity;
    private final MessageDialog dialog;

    MdnConfirmClickListener(AccountMdnActivity paramAccountMdnActivity, MessageDialog paramMessageDialog) {
        this.activity = paramAccountMdnActivity;
        this.dialog = paramMessageDialog;
    }

    /**
     * Unlike the other confirm handlers, this passes the clicked view to showProgress. The dialog
     * closes after the request starts.
     */
    public void onClick(View paramView) {
        this.activity.showProgress(paramView);
        this.activity.requestVerification("MDN");
        this.dialog.dismiss();
    }
}
