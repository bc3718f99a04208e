/*
 * One tick of the resend countdown on AccountMdnActivity. Each run derives the remaining seconds
 * from the shared elapsedSeconds counter and advances it. While time remains, it shows the count
 * and keeps the resend button dimmed and disabled. Once time is up, it shows the received-SMS
 * status and enables the button.
 */
package kr.co.rensafen.ui.account;

import android.os.Build;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;

class ResendCountdownRunnable implements Runnable {
    final AccountMdnActivity activity;

    ResendCountdownRunnable(AccountMdnActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Nothing happens until both status views exist, and elapsedSeconds is not advanced in
        // that case either.
        if ((this.activity.remainingText != null) && (this.activity.receiveStatusText != null)) {
            // Remaining time is read before the increment. From 0, the ticks show 60 down to 1,
            // and the 61st tick computes 0 and enables the button.
            int i = 60 - this.activity.elapsedSeconds;
            this.activity.elapsedSeconds++;
            DebugLog.error(AccountMdnActivity.TAG, "remaining :: " + i);
            // Build.VERSION.SDK is the API level as a string. View.setAlpha is only called from
            // level 11 up, while setEnabled runs on every level.
            int j = Integer.parseInt(Build.VERSION.SDK);
            if (i > 0) {
                this.activity.receiveStatusText.setText(R.string.account_text_receive_requesting);
                this.activity.remainingText.setText(this.activity.getString(R.string.install_retry_remaining_n, new Object[] { Integer.valueOf(i) }));
                if (j >= 11)
                    this.activity.resendButton.setAlpha(0.4F);
                this.activity.resendButton.setEnabled(false);
            } else {
                this.activity.receiveStatusText.setText(R.string.account_text_received_sms);
                this.activity.remainingText.setText("");
                if (j >= 11)
                    this.activity.resendButton.setAlpha(1.0F);
                this.activity.resendButton.setEnabled(true);
            }
        }
    }
}
