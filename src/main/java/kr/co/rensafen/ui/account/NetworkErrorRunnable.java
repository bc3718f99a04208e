/*
 * UI-thread task that shows the network-failure message with action -1, the value
 * ErrorDialogClickListener maps to finishing the activity.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.R;

class NetworkErrorRunnable implements Runnable {
    final MdnCallbackListener listener;

    NetworkErrorRunnable(MdnCallbackListener listener) {
        this.listener = listener;
    }

    public void run() {
        this.listener.activity.showMessageDialog("", this.listener.activity.getString(R.string.InstallActivity_failed_network), -1);
    }
}
