package kr.co.rensafen.ui.setting;

import android.content.DialogInterface;

/**
 * Closes the activity when its dialog is cancelled.
 */
class BrandBuddyCancelFinishListener implements DialogInterface.OnCancelListener {
    final ProfileInputNameForBrandBuddyActivity activity;

    BrandBuddyCancelFinishListener(ProfileInputNameForBrandBuddyActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
