/*
 * Finishes the brand buddy phone number screen when a dialog is cancelled, exactly as
 * CancelFinishPhoneDialogListener does.
 */
package kr.co.rensafen.ui.setting;

import android.content.DialogInterface;

class CancelFinishPhoneListener implements DialogInterface.OnCancelListener {
    final ProfilePhoneNumberForBrandBuddyActivity activity;

    CancelFinishPhoneListener(ProfilePhoneNumberForBrandBuddyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
