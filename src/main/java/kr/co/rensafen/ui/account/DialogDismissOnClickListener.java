/*
 * View click handler whose only effect is closing its MessageDialog. The activity parameter exists
 * in the constructor but is never kept.
 */
package kr.co.rensafen.ui.account;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DialogDismissOnClickListener implements View.OnClickListener {
    private final MessageDialog dialog;

    DialogDismissOnClickListener(AccountManageActivity activity, MessageDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
