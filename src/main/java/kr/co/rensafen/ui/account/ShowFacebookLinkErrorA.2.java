package kr.co.rensafen.ui.account;

import kr.co.rensafen.R;

/**
 * Shows the Facebook link error popup with an empty title. The activity is read from the listener
 * when run, not when built.
 */
class ShowFacebookLinkErrorA implements Runnable {

    final FacebookResponseListener listener;
    @Override
    public void run() {
        AccountFaceBookActivity.showErrorPopup(listener.activity, "", listener.activity.getString(R.string.facebook_link_error), -1);
    }

    ShowFacebookLinkErrorA(FacebookResponseListener facebookresponselistener) {
        super();
        listener = facebookresponselistener;
        
    }
}
