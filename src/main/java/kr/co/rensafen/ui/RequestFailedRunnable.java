/*
 * Runnable posted when a SocialUserCallback request fails. It always shows the request-failed
 * toast, and for error code -10000 only it first calls the SocialMain's showProgressBar.
 */
package kr.co.rensafen.ui;

import android.widget.Toast;

import kr.co.rensafen.R;

class RequestFailedRunnable implements Runnable {
    final SocialUserCallback owner;
    private final int errorCode;

    RequestFailedRunnable(SocialUserCallback owner, int code) {
        this.owner = owner;
        errorCode = code;
    }

    @Override
    public void run() {
        if (errorCode == -10000) {
            owner.owner.showProgressBar();
        }
        MessageDispatcher.showToast(R.string.request_failed, Toast.LENGTH_SHORT);
    }
}
