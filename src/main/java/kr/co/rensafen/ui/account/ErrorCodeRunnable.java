package kr.co.rensafen.ui.account;

import kr.co.rensafen.R;
import kr.co.rensafen.client.controller.ChatJobQueue;

/**
 * Maps the error code string from result 5 to a dialog. A null code shows nothing.
 */
class ErrorCodeRunnable implements Runnable {
    final MdnCallbackListener listener;
    private final String code;

    ErrorCodeRunnable(MdnCallbackListener listener, String code) {
        this.listener = listener;
        this.code = code;
    }

    public void run() {
        if (this.code != null) {
            // 494 shows the network message with action -1. 497 shows the incorrect-number message
            // with action 10.
            if (this.code.equals("494")) {
                AccountMdnActivity localAccountMdnActivity16 = this.listener.activity;
                String str6 = "";
                String str7 = this.listener.activity.getString(R.string.InstallActivity_failed_network);
                localAccountMdnActivity16.showMessageDialog(str6, str7, -1);
            } else if (this.code.equals("497")) {
                AccountMdnActivity localAccountMdnActivity15 = this.listener.activity;
                String str5 = "";
                String str6 = this.listener.activity.getString(R.string.account_mdn_incorrect);
                localAccountMdnActivity15.showMessageDialog(str5, str6, 10);
            } else if ((!this.code.equals("303")) && (!this.code.equals("301"))) {
                if (this.code.equals("302")) {
                    // 302 in launch mode 11 runs ChatJobQueue.launch behind a progress indicator. In
                    // other modes it is a network failure with action 10.
                    if (this.listener.activity.launchMode == 11) {
                        this.listener.activity.showProgress(null);
                        ChatJobQueue.launch();
                    } else {
                        AccountMdnActivity localAccountMdnActivity10 = this.listener.activity;
                        String str2 = "";
                        String str3 = this.listener.activity.getString(R.string.InstallActivity_failed_network);
                        localAccountMdnActivity10.showMessageDialog(str2, str3, 10);
                    }
                } else {
                    // Any unlisted code shows the network message with action -1.
                    AccountMdnActivity localAccountMdnActivity1 = this.listener.activity;
                    String str1 = "";
                    String str4 = this.listener.activity.getString(R.string.InstallActivity_failed_network);
                    localAccountMdnActivity1.showMessageDialog(str1, str4, -1);
                }
            } else {
                // Each field may be unset, so each one is null-checked separately.
                if (this.listener.activity.codeEdit1 != null) {
                    this.listener.activity.codeEdit1.setText("");
                    this.listener.activity.codeEdit1.requestFocus();
                }
                if (this.listener.activity.codeEdit2 != null)
                    this.listener.activity.codeEdit2.setText("");
                if (this.listener.activity.codeEdit3 != null)
                    this.listener.activity.codeEdit3.setText("");
                if (this.listener.activity.codeEdit4 != null)
                    this.listener.activity.codeEdit4.setText("");
                AccountMdnActivity localAccountMdnActivity14 = this.listener.activity;
                String str10 = "";
                String str11 = this.listener.activity.getString(R.string.InstallActivity_verify_fail);
                localAccountMdnActivity14.showMessageDialog(str10, str11, 11);
            }
        }
    }
}
