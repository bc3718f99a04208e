/*
 * Shows the network-failure text on AccountManageActivity through its two-argument
 * showMessageDialog, so no action number is passed.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.R;

class NetworkFailureNotifier implements Runnable {
    final AccountManageCallbacks callbacks;

    NetworkFailureNotifier(AccountManageCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void run() {
        this.callbacks.activity.showMessageDialog("", this.callbacks.activity.getString(R.string.InstallActivity_failed_network));
    }
}
