/*
 * Click handler that dismisses the held MessageDialog and does nothing else. The activity argument
 * is accepted but not stored, so a click never touches it.
 */
package kr.co.rensafen.ui.account;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class CancelDialogClickListener implements View.OnClickListener {
    private final MessageDialog dialog;

    CancelDialogClickListener(AccountMdnActivity activity, MessageDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
