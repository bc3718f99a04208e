/*
 * Task that shows a short toast with the no-response text. The string is read through the activity
 * held by the callbacks.
 */
package kr.co.rensafen.ui.account;

import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;

class NoResponseToast implements Runnable {
    final AccountManageCallbacks callbacks;

    NoResponseToast(AccountManageCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void run() {
        // Uses the application-wide context from SessionManager, not the activity.
        Toast.makeText(SessionManager.getContext(), this.callbacks.activity.getString(R.string.no_response), Toast.LENGTH_SHORT).show();
    }
}
