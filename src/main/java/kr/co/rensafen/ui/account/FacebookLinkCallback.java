/*
 * Acts on a social login result only when authType is 1. With a non-null value and link key it
 * shows the activity's progress dialog and requests a Facebook link with the first string of the
 * value array, the key and the activity's link response handler. Otherwise it posts a link error
 * popup to the UI thread.
 */
package kr.co.rensafen.ui.account;

import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.social.controller.ResultCallback;

class FacebookLinkCallback implements ResultCallback {

    final AccountFaceBookActivity activity;
    private final String linkKey;

    @Override
    public void onResult(int authType, Object value, Object values) {
        if(authType == 1) {
            String values2[] = (String[])(String[])value;
            if(value != null && linkKey != null) {
                activity.showProgress(activity.progressDialog);
                AccountManager2.requestFacebookLink(values2[0], linkKey, activity.linkResponseHandler, 18000);
            } else
            {
            	activity.runOnUiThread(new ShowLinkErrorRunnable(this));
            }
        }
    }

    FacebookLinkCallback(AccountFaceBookActivity activity, String linkKey) {
    	this.activity = activity;
    	this.linkKey = linkKey;
    }
}
