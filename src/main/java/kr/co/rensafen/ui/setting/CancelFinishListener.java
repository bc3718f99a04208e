package kr.co.rensafen.ui.setting;

import android.content.DialogInterface;

/**
 * Closes the activity when its dialog is cancelled.
 */
class CancelFinishListener implements DialogInterface.OnCancelListener {
    final ProfileInputActivity activity;

    CancelFinishListener(ProfileInputActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
