/*
 * Finishes the email link flow using the stored email and password. When both are empty, it shows
 * a network failure alert with step 10. Otherwise it writes the email back, saves passwordMd5 when
 * it is set, marks the email verified when keepSession is set, returns RESULT_OK, finishes the
 * activity and records a timed analytics event.
 */
package kr.co.rensafen.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.library.AccountManager2;

class EmailSubmitRunnable implements Runnable {
	final AccountEmailActivity activity;
	

	EmailSubmitRunnable(AccountEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String email = AccountManager2.getEmail();
		String storedPassword = AccountManager2.getEmailPassword();
		// The failure branch runs only when both values are empty; an email with no password, or a
		// password with no email, still takes the success path.
		if (TextUtils.isEmpty(email) && TextUtils.isEmpty(storedPassword)) {
			DebugLog.error("test", "55555555555555555"); //$NON-NLS-1$ //$NON-NLS-2$
			activity.showAlert("", activity.getString(R.string.InstallActivity_failed_network), 10); //$NON-NLS-1$
		} else {
			AccountManager2.setEmail(email);
			if (activity.passwordMd5 != null) {
				AccountManager2.setEmailPassword(activity.passwordMd5);
			}

			if (activity.keepSession) {
				AccountManager2.setEmailVerified(true);
			}
			// Request type 21 returns the storedPassword value to the caller under the extra
			// password_md5; other types return an empty result.
			if (activity.mode == 21) {
				Intent resultIntent = new Intent("", null);
				resultIntent.putExtra("password_md5", storedPassword);
				activity.setResult(Activity.RESULT_OK, resultIntent);
			} else {
				Intent resultIntent = new Intent();
				activity.setResult(Activity.RESULT_OK, resultIntent);
			}
			activity.finish();
			AnalyticsTracker.getInstance().trackTimedEvent(StatLabels.CATEGORY_ACCOUNT, StatLabels.ACTION_LINK, StatLabels.LABEL_EMAIL, 0L);
		}
	}
}
