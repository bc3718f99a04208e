/*
 * When a dialog on the profile edit screen is cancelled, this clears the auth handlers held by
 * ChatJobQueue and then closes the screen.
 */
package kr.co.rensafen.ui.setting;

import android.content.DialogInterface;

import kr.co.rensafen.client.controller.ChatJobQueue;

class CancelAndExitListener implements DialogInterface.OnCancelListener {
    final ProfileEditActivity activity;
    CancelAndExitListener(ProfileEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        ChatJobQueue.clearAuthHandlers();
        activity.finish();
    }
}
