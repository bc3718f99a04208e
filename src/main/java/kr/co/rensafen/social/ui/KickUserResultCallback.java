/*
 * Reacts to a room-member removal result. Progress is hidden first. Status 0 posts ShowDialogTask,
 * which shows dialog 302 with the original args on the UI thread. Failures map to toasts.
 */
package kr.co.rensafen.social.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class KickUserResultCallback implements ResultCallback {
    private final Bundle args;
    final KickUserClickListener owner;

    KickUserResultCallback(KickUserClickListener owner, Bundle args) {
        this.owner = owner;
        this.args = args;
    }

    @Override
    public void onResult(int status, Object arg1, Object arg2) {
        owner.activity.hideProgress();
        switch (status) {
            case 0: {
                owner.activity.runOnUiThread(new ShowDialogTask(this, args));
                break;
            }
            case -10: {
                // For -10 the detail Intent arrives in arg2. Without one, the generic failure
                // toast is shown.
                Intent data = null;
                if (arg2 instanceof Intent) {
                    data = (Intent) arg2;
                }
                if (data != null) {
                    // A missing status extra reads as 0, so only an explicit -1 gives the
                    // permission toast. Any other value shows nothing.
                    if (data.getIntExtra("extra.social.deluser.status", 0) == -1) {
                        MessageDispatcher.showToastRes(R.string.request_failed_reason_permission, Toast.LENGTH_SHORT);
                    }
                } else {
                    MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_SHORT);
                }
                break;
            }
            // -10000 and unknown statuses use long toasts, unlike the short ones above.
            case -10000:
                MessageDispatcher.showToastRes(R.string.error_network_please_wait, Toast.LENGTH_LONG);
                break;
            default:
                MessageDispatcher.showToastRes(R.string.request_failed, Toast.LENGTH_LONG);
                break;
        }
    }
}
