/*
 * Dismisses the held MessageDialog on click and nothing more. The activity passed in is ignored,
 * so no screen state changes.
 */
package kr.co.rensafen.ui.account;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class DialogDismissClickListener implements View.OnClickListener {
    private final MessageDialog dialog;

    DialogDismissClickListener(AccountManageActivity activity, MessageDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
