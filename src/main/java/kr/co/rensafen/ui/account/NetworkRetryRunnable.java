/*
 * Shows the network-failure message with action 10, the value ErrorDialogClickListener uses to
 * reset the countdown and show the request step again.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.R;

class NetworkRetryRunnable implements Runnable {
    final MdnCallbackListener listener;

    NetworkRetryRunnable(MdnCallbackListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.activity.showMessageDialog("", this.listener.activity.getString(R.string.InstallActivity_failed_network), 10);
    }
}
