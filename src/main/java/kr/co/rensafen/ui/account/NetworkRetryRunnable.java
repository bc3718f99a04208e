package kr.co.rensafen.ui.account;

import kr.co.rensafen.R;

class NetworkRetryRunnable implements Runnable {
    final MdnCallbackListener listener;

    NetworkRetryRunnable(MdnCallbackListener listener) {
        this.listener = listener;
    }

    /**
     * Runs when a request fails and shows the network message with action 10, not the -1 used by
     * NetworkErrorRunnable.
     */
    public void run() {
        AccountMdnActivity localAccountMdnActivity = this.listener.activity;
        String str1 = "";
        String str2 = this.listener.activity.getString(R.string.InstallActivity_failed_network);
        localAccountMdnActivity.showMessageDialog(str1, str2, 10);
    }
}
