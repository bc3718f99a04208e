/*
 * Cancel listener that dismisses the wait dialog it was built with when the dialog is cancelled;
 * the DialogInterface argument is not used.
 */
package kr.co.rensafen.ui.filebox;

import android.content.DialogInterface;

import kr.co.rensafen.library.WaitDialog;

class PaymentCancelListener implements DialogInterface.OnCancelListener {
    private final WaitDialog dialog;
    final TictocBoxActivity activity;

    PaymentCancelListener(TictocBoxActivity activity, WaitDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        dialog.dismiss();
    }
}
