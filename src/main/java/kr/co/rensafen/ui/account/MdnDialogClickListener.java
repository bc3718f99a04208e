package kr.co.rensafen.ui.account;

import android.content.DialogInterface;

class MdnDialogClickListener implements DialogInterface.OnClickListener {
    final AccountMdnActivity activity;

    MdnDialogClickListener(AccountMdnActivity paramAccountMdnActivity) {
        this.activity = paramAccountMdnActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // Index 1 is handed to the activity. Every other button starts MDN verification.
        if (paramInt == 1) {
            this.activity.handleDialogChoice(paramInt);
        } else {
            this.activity.showProgress(null);
            this.activity.requestVerification("MDN");
        }
        // Set for either choice, so a later success shows the resent notice instead of step 11.
        this.activity.requested = true;
    }
}
