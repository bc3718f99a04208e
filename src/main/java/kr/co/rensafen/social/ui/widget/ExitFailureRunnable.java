/*
 * Tells the user why leaving a room failed, and for the user's own exit may close the screen or
 * send them to the host-transfer dialog.
 */
package kr.co.rensafen.social.ui.widget;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.MessageDispatcher;

class ExitFailureRunnable implements Runnable {
    final RoomSettingFragment frg;
    private final int result;
    private final boolean self;
    private final int status;

    ExitFailureRunnable(RoomSettingFragment frg, int result, boolean self, int status) {
        this.frg = frg;
        this.result = result;
        this.self = self;
        this.status = status;
    }

    @Override
    public void run() {
        int retCode = result;

        // -10 from the user's own exit: status -1 shows the permission toast and finishes the
        // activity, any other status opens the transfer-host dialog (101) unless the activity is
        // finishing. -10 for someone else only shows the permission toast.
        if (retCode == -10) {
            if (self) {
                if (status == -1) {
                    MessageDispatcher.showToastRes(R.string.request_failed_reason_permission, Toast.LENGTH_SHORT);
                    frg.main.finish();
                } else if (!frg.main.isFinishing()) {
                    frg.showLeaveDialog(101);
                }

            } else {
                MessageDispatcher.showToastRes(R.string.request_failed_reason_permission, Toast.LENGTH_SHORT);

            }
        } else {
            // Any result other than -10 is reported as a network failure.
            MessageDispatcher.showToastRes(R.string.exit_moim_failed_reason_network, Toast.LENGTH_SHORT);

        }
    }
}
