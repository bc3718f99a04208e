package kr.co.rensafen.ui.account;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class CancelDialogClickListener implements View.OnClickListener {
    private final MessageDialog dialog;

    CancelDialogClickListener(AccountMdnActivity paramAccountMdnActivity, MessageDialog paramMessageDialog) {
        this.dialog = paramMessageDialog;
    }

    /**
     * Only dismisses the dialog. The activity passed in is not stored.
     */
    public void onClick(View paramView) {
        this.dialog.dismiss();
    }
}
