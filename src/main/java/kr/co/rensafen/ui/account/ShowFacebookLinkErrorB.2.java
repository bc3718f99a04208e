package kr.co.rensafen.ui.account;

import kr.co.rensafen.R;

/**
 * Shows the same popup as ShowFacebookLinkErrorA. The activity is also read from the listener when
 * run.
 */
class ShowFacebookLinkErrorB implements Runnable {

    final FacebookResponseListener listener;
    @Override
    public void run() {
        AccountFaceBookActivity.showErrorPopup(listener.activity, "", listener.activity.getString(R.string.facebook_link_error), -1);
    }

    ShowFacebookLinkErrorB(FacebookResponseListener facebookresponselistener) {
        super();
        listener = facebookresponselistener;
        
    }
}
