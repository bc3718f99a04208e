/*
 * Closes the brand buddy name input screen when a dialog it is attached to is cancelled, for
 * example with the back key.
 */
package kr.co.rensafen.ui.setting;

import android.content.DialogInterface;

class BrandBuddyCancelFinishListener implements DialogInterface.OnCancelListener {
    final ProfileInputNameForBrandBuddyActivity activity;

    BrandBuddyCancelFinishListener(ProfileInputNameForBrandBuddyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
