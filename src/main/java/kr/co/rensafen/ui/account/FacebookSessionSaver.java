/*
 * Task that reads the current Facebook session from FacebookManager. It saves the session's
 * expiry, as epoch milliseconds from getTime, together with its access token. It then tells
 * AccountManageActivity that the connection finished.
 */
package kr.co.rensafen.ui.account;

import com.facebook.Session;

import kr.co.rensafen.facebook.FacebookManager;

class FacebookSessionSaver implements Runnable {
    final AccountManageCallbacks callbacks;

    FacebookSessionSaver(AccountManageCallbacks callbacks)
    {
        this.callbacks = callbacks;
    }

    public void run()
    {
        Session session = FacebookManager.getInstance().getSession();
        FacebookManager.getInstance().saveToken(session.getExpirationDate().getTime(), session.getAccessToken());
        this.callbacks.activity.onFacebookConnected();
    }
}
