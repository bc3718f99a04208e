package kr.co.rensafen.ui.setting;

import android.content.DialogInterface;

/**
 * Does nothing on cancel, so the activity stays open.
 */
class IgnoreBrandBuddyCancelListener implements DialogInterface.OnCancelListener {
    final ProfileInputNameForBrandBuddyActivity activity;

    IgnoreBrandBuddyCancelListener(ProfileInputNameForBrandBuddyActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
