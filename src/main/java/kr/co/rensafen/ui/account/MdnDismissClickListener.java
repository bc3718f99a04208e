package kr.co.rensafen.ui.account;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class MdnDismissClickListener implements View.OnClickListener {
    private final MessageDialog dialog;

    MdnDismissClickListener(AccountMdnActivity paramAccountMdnActivity, MessageDialog paramMessageDialog) {
        this.dialog = paramMessageDialog;
    }

    /**
     * Only closes the dialog. The activity argument is not kept.
     */
    public void onClick(View paramView) {
        this.dialog.dismiss();
    }
}
