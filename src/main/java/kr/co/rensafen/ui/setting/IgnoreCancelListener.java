/*
 * Cancel listener for the profile loading wait dialog that does nothing, so cancelling it only
 * closes the dialog.
 */
package kr.co.rensafen.ui.setting;

import android.content.DialogInterface;

class IgnoreCancelListener implements DialogInterface.OnCancelListener {
    final LoadBrandBuddyProfileTask task;
    IgnoreCancelListener(LoadBrandBuddyProfileTask task) {
        this.task = task;
    }
    @Override
    public void onCancel(DialogInterface dialog) {}
}
