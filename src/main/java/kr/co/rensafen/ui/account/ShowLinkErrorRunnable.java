/*
 * Shows the activity's Facebook link error popup with an empty title; FacebookLinkCallback posts
 * it through runOnUiThread so the popup is built on the UI thread.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.R;

class ShowLinkErrorRunnable implements Runnable {

    final FacebookLinkCallback callback;
    @Override
    public void run() {
        AccountFaceBookActivity.showErrorPopup(callback.activity, "", callback.activity.getString(R.string.facebook_link_error), -1);
    }

    ShowLinkErrorRunnable(FacebookLinkCallback cbk) {
    	super();
    	callback = cbk;
    }
}
