package kr.co.rensafen.ui.account;

import kr.co.rensafen.R;

/**
 * Shows the wrong-existing-Facebook error popup with an empty title. It is a Runnable so it can be
 * posted to the UI thread.
 */
class ShowWrongExistFacebookError implements Runnable {

    final FacebookResponseListener listener;
    @Override
    public void run() {
        AccountFaceBookActivity.showErrorPopup(listener.activity, "", listener.activity.getString(R.string.wrong_exist_facebook), -1);
    }

    ShowWrongExistFacebookError(FacebookResponseListener facebookresponselistener) {
        super();
        listener = facebookresponselistener;
        
    }
}
