/*
 * Receives the Facebook link result and hides progress before acting on the code. Code 1 runs
 * onLinkSuccess on the UI thread, code 4 commits the link, and codes 2 and 5 show error dialogs. A
 * timeout shows the network failure dialog, and any other code only hides progress.
 */
package kr.co.rensafen.ui.account;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.facebook.FacebookManager;
import kr.co.rensafen.library.AccountManager2;

class FacebookResponseListener implements AccountManager2.LinkCallback {
	final AccountFaceBookActivity activity;
	

	FacebookResponseListener(AccountFaceBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int respond, String reason) {
		activity.hideProgress();
		if (respond == 1) {
			activity.runOnUiThread(new FacebookSuccessRunnable(this));
		} else if (respond == 4) {
			// Code 4 saves the current session's expiry in milliseconds and its access token,
			// stores the Facebook id, submits flag 12, returns RESULT_OK and finishes. This branch
			// runs directly and is not posted through runOnUiThread.
			DebugLog.error("test", "responder RES_SUCCESS_COMMIT"); //$NON-NLS-1$ //$NON-NLS-2$
			AnalyticsTracker.getInstance().trackTimedEvent(StatLabels.CATEGORY_ACCOUNT, StatLabels.ACTION_LINK, StatLabels.LABEL_FACEBOOK, 0L);
			// getSession must return a session here, because its expiration date and token are
			// read without a null check.
			Session session = FacebookManager.getInstance().getSession();
			FacebookManager.getInstance().saveToken(session.getExpirationDate().getTime(), session.getAccessToken());
			AccountManager2.setFacebookUserId(FacebookManager.getInstance().getFacebookId());
			ControllerDispatcher.submitFlags(12, true, false);
			activity.setResult(Activity.RESULT_OK, new Intent());
			activity.finish();
		} else if (respond == 2) {
			activity.runOnUiThread(new ShowWrongExistFacebookError(this));
		} else if (respond == 5) {
			activity.runOnUiThread(new ShowFacebookLinkErrorA(this));
		}
	}

	@Override
	public void onTimeout() {
		activity.hideProgress();
		activity.runOnUiThread(new ShowFacebookLinkErrorB(this));
	}

}
