/*
 * Handles a successful request result by storing the response as requestResult. On a first request
 * it moves to the verify step. Once requested is set, it restarts the countdown instead.
 */
package kr.co.rensafen.ui.account;

import android.text.TextUtils;

import kr.co.rensafen.R;

class ResendSuccessRunnable implements Runnable {
    final MdnCallbackListener listener;
    private final String response;

    ResendSuccessRunnable(MdnCallbackListener listener, String response) {
        this.listener = listener;
        this.response = response;
    }

    public void run() {
        this.listener.activity.requestResult = this.response;
        if (this.listener.activity.requested) {
            this.listener.activity.elapsedSeconds = 0;
            // Only an "MDN" resend gets the resent-confirmation dialog with action 11. Other
            // types, such as "VCALL", only restart the countdown.
            if ((TextUtils.isEmpty(this.listener.activity.requestType)) || (!this.listener.activity.requestType.equals("MDN")))
                return;
            this.listener.activity.showMessageDialog("", this.listener.activity.getString(R.string._verification_number_resended), 11);
        } else {
            this.listener.activity.showStep(AccountMdnActivity.STEP_VERIFY);
        }
    }
}
