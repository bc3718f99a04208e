package kr.co.rensafen.ui.account;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

/**
 * Button handler that only dismisses its dialog. The activity argument is not kept.
 */
class DialogDismissClickListener implements View.OnClickListener {
    private final MessageDialog dialog;

    DialogDismissClickListener(AccountManageActivity paramAccountManageActivity, MessageDialog paramMessageDialog) {
        this.dialog = paramMessageDialog;
    }

    public void onClick(View paramView) {
        this.dialog.dismiss();
    }
}
