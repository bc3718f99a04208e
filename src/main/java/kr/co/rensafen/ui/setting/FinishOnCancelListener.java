/*
 * Finishes the profile edit screen when the dialog it listens to is cancelled, with no other
 * clean-up.
 */
package kr.co.rensafen.ui.setting;

import android.content.DialogInterface;

class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final ProfileEditActivity activity;
    FinishOnCancelListener(ProfileEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
