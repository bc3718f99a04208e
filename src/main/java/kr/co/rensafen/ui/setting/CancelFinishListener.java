/*
 * Closes the profile input screen whenever the dialog this listener is attached to is cancelled.
 */
package kr.co.rensafen.ui.setting;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener {
    final ProfileInputActivity activity;

    CancelFinishListener(ProfileInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
