/*
 * Reports result code 3 to the owning TictocDialog when its dialog is cancelled, for example by
 * the back key.
 */
package kr.co.rensafen.social.ui.dialog;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {

    final TictocDialog dialog;

    CancelListener(TictocDialog dialogFragment) {
        this.dialog = dialogFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.dialog.notifyResult(3);
    }
    
}
