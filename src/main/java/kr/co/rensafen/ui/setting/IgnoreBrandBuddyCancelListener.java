/*
 * Cancel listener that does nothing, so cancelling the dialog only closes the dialog and leaves
 * the brand buddy name screen open.
 */
package kr.co.rensafen.ui.setting;

import android.content.DialogInterface;

class IgnoreBrandBuddyCancelListener implements DialogInterface.OnCancelListener {
    final ProfileInputNameForBrandBuddyActivity activity;

    IgnoreBrandBuddyCancelListener(ProfileInputNameForBrandBuddyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
