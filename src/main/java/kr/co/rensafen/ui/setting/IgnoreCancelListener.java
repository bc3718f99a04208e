package kr.co.rensafen.ui.setting;

import android.content.DialogInterface;

/**
 * Does nothing on cancel, so the load task is not stopped.
 */
class IgnoreCancelListener implements DialogInterface.OnCancelListener {
    final LoadBrandBuddyProfileTask task;
    IgnoreCancelListener(LoadBrandBuddyProfileTask task1) {
        task = task1;
    }
    @Override
    public void onCancel(DialogInterface dialog) {}
}
