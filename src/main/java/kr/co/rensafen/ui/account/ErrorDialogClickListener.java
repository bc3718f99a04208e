/*
 * Button handler for AccountMdnActivity's message dialogs. It always dismisses the dialog first
 * and then acts on the action number it was built with. Any other action, such as 11, only
 * dismisses.
 */
package kr.co.rensafen.ui.account;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class ErrorDialogClickListener implements View.OnClickListener {
    final AccountMdnActivity activity;
    private final MessageDialog dialog;
    private final int action;

    ErrorDialogClickListener(AccountMdnActivity activity, MessageDialog dialog, int action) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        // -1 closes the screen, 10 resets the countdown and returns to step 10
        if (this.action == -1)
            this.activity.finish();
        else if (this.action == 10) {
            // With elapsedSeconds at 0, the next ResendCountdownRunnable tick shows 60 seconds
            // remaining.
            this.activity.elapsedSeconds = 0;
            this.activity.showStep(AccountMdnActivity.STEP_REQUEST);
        }
    }
}
