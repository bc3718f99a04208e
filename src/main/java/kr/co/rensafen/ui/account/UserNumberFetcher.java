/*
 * Task that reads the device number from AccountManager2.getMdn. An empty result shows the
 * network-failure dialog with action 10. Otherwise the number is stored in mdn before
 * continueRegistration runs, so registration can read it.
 */
package kr.co.rensafen.ui.account;

import android.text.TextUtils;

import kr.co.rensafen.R;
import kr.co.rensafen.library.AccountManager2;

class UserNumberFetcher implements Runnable {
    final AccountMdnActivity activity;

    UserNumberFetcher(AccountMdnActivity activity) {
        this.activity = activity;
    }

    public void run() {
        String str = AccountManager2.getMdn();
        if (TextUtils.isEmpty(str)) {
            this.activity.showMessageDialog("", this.activity.getString(R.string.InstallActivity_failed_network), 10);
        } else {
            this.activity.mdn = str;
            this.activity.continueRegistration();
        }
    }
}
