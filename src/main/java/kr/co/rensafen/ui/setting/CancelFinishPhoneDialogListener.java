/*
 * Closes the brand buddy phone number screen when the dialog this listener is attached to is
 * cancelled, for example with the back key.
 */
package kr.co.rensafen.ui.setting;

import android.content.DialogInterface;

class CancelFinishPhoneDialogListener implements DialogInterface.OnCancelListener {
    final ProfilePhoneNumberForBrandBuddyActivity activity;

    CancelFinishPhoneDialogListener(ProfilePhoneNumberForBrandBuddyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
