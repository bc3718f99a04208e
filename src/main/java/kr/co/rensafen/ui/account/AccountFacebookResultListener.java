package kr.co.rensafen.ui.account;

import android.app.Activity;
import android.content.Intent;

import kr.co.rensafen.library.AccountManager2;
import kr.co.rensafen.social.controller.ResultCallback;

/**
 * Any result ends the screen, whatever its arguments: it logs out, then finishes with result code
 * RESULT_CANCELED.
 */
class AccountFacebookResultListener implements ResultCallback {
	final AccountFaceBookActivity activity;
    @Override
    public void onResult(int authType, Object value, Object values) {
        AccountManager2.logoutSocial(100);
        activity.setResult(Activity.RESULT_CANCELED, new Intent());
        activity.finish();
    }

    AccountFacebookResultListener(AccountFaceBookActivity activity) {
        super();
        this.activity = activity;
        
    }
}
