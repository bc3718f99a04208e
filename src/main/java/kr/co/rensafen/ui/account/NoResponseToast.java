package kr.co.rensafen.ui.account;

import android.content.Context;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.client.api.SessionManager;

class NoResponseToast implements Runnable {
    final AccountManageCallbacks callbacks;

    NoResponseToast(AccountManageCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void run() {
        Context context = SessionManager.getContext();
        String str = this.callbacks.activity.getString(R.string.no_response);
        // Uses the application-wide context from SessionManager, not the activity.
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
}
