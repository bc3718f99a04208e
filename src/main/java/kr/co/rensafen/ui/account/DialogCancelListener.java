/*
 * Cancel listener that takes the activity but does nothing when the dialog is cancelled.
 */
package kr.co.rensafen.ui.account;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    DialogCancelListener(AccountManageActivity activity) {
    }

    public void onCancel(DialogInterface dialog) {
    }
}
