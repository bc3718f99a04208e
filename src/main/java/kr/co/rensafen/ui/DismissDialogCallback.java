/*
 * Result callback that first dismisses one managed dialog of the host activity by id. It then
 * posts a failure toast or a success runnable to the UI thread, depending on the result code.
 */
package kr.co.rensafen.ui;

import android.app.Activity;

import kr.co.rensafen.social.controller.ResultCallback;

class DismissDialogCallback implements ResultCallback {
    private final Activity activity;
    private final int dialogId;

    DismissDialogCallback(Activity host, int targetDialogId) {
        activity = host;
        dialogId = targetDialogId;
    }

    @Override
    public void onResult(int code, Object data, Object extra) {
        try {
            // Activity.dismissDialog throws when no dialog with that id was shown. The exception
            // is ignored so the result code is still handled.
            activity.dismissDialog(dialogId);
        } catch (Exception ignored) {
        }
        // Codes -99, -14, -11, -10, -4, -3 and -1 lead to the failure toast, and 0 to the success
        // runnable. Any other code only closes the dialog.
        switch (code) {
            case -99:
            case -14:
            case -11:
            case -10:
            case -4:
            case -3:
            case -1:
                activity.runOnUiThread(new InvitationFailureToast(this, activity));
                break;
            case 0:
                activity.runOnUiThread(new DismissDialogSuccess(this, activity));
                break;
            default:
                break;
        }
    }
}
