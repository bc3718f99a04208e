/*
 * On a click, dismisses the managed dialog on the brand buddy name screen whose ID was given at
 * construction.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final ProfileInputNameForBrandBuddyActivity activity;
    @SuppressWarnings("FieldCanBeLocal")
    private final int dialogId;

    DismissDialogClickListener(ProfileInputNameForBrandBuddyActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onClick(View v) {
        // Any exception from dismissDialog is caught and dropped without logging, so a failure
        // here leaves the screen as it is.
        try {
            activity.dismissDialog(dialogId);
        } catch (Exception e) {
        }
    }
}
