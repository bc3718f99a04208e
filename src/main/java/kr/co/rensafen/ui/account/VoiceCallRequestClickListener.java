/*
 * Click handler for requesting a voice-call verification, limited by the activity's
 * voiceCallCount.
 */
package kr.co.rensafen.ui.account;

import android.view.View;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MessageDialog;

class VoiceCallRequestClickListener implements View.OnClickListener {
    final AccountMdnActivity activity;
    private final MessageDialog dialog;

    VoiceCallRequestClickListener(AccountMdnActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // Counts 0, 1 and 2 pass, so three requests are allowed. The fourth click only dismisses
        // and shows the voice-call limit message formatted with "24" and action 11.
        if (this.activity.voiceCallCount < 3) {
            // The counter rises before the request is sent, so a request that later fails still
            // counts toward the limit.
            this.activity.voiceCallCount++;
            this.activity.showProgress(null);
            this.activity.requestVerification("VCALL");
            this.dialog.dismiss();
        } else {
            this.dialog.dismiss();
            this.activity.showMessageDialog("", this.activity.getString(R.string._request_voicecall_error_24, new Object[]{"24"}), 11);
        }
    }
}
