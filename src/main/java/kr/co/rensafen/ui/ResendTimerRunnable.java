/*
 * Each run advances resendCount and updates the code-request labels. While the remaining count is
 * positive it shows that count and keeps re-request disabled; afterwards it clears the count and
 * enables re-request.
 */
package kr.co.rensafen.ui;

import android.os.Build;

import java.util.Locale;

import kr.co.rensafen.R;

class ResendTimerRunnable implements Runnable
{
	final InstallActivity activity;

	ResendTimerRunnable(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if (activity.retryTextView == null || activity.reRequestTextView == null || activity.authTimer == null) return;

		// Computed before the increment. With resendCount at 0 this shows 60, at 59 it shows 1,
		// and at 60 the else branch unlocks re-request.
		int msgRemain = 60 - activity.resendCount;
		activity.resendCount++;

		int sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);

		if (msgRemain > 0) {
			activity.requestCodeTextView.setText(R.string.account_text_receive_requesting);

			activity.retryTextView.setText(String.format(Locale.US, activity.getResources().getString(R.string.install_retry_remaining_n), msgRemain));

			// setAlpha exists only from Honeycomb on, so older versions skip the dimming but still
			// disable the view.
			if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) activity.reRequestTextView.setAlpha(0.4f);
			activity.reRequestTextView.setEnabled(false);
		} else {
			activity.requestCodeTextView.setText(R.string.account_text_received_sms);

			activity.retryTextView.setText("");

			if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) activity.reRequestTextView.setAlpha(1.0f);
			activity.reRequestTextView.setEnabled(true);
		}
	}
}
