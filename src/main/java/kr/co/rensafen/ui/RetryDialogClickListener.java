/*
 * Retries an MDN code request from a dialog. Voice-call retries are capped by unusedCounter, and
 * once the cap is reached the dialog closes and an error dialog tagged VIEW_JOIN_VERIFY is shown.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.R;
import kr.co.rensafen.DebugLog;

class RetryDialogClickListener implements View.OnClickListener
{
	final InstallActivity activity;
	
	private final int requestCode;

	RetryDialogClickListener(InstallActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(View v) {
		
		if( requestCode == activity.voiceCallMode )
		{
			DebugLog.error("test", "tryCount :: " +  (activity.unusedCounter));
			// Counter values 0, 1 and 2 each allow one more call, so three voice retries pass and
			// the fourth is refused.
			if(activity.unusedCounter < 3)
			{
				++activity.unusedCounter;
				activity.requestMdnCode(requestCode);
				activity.confirmDialog.dismiss();
			}
			else
			{
				activity.confirmDialog.dismiss();
				activity.showErrorDialog("", activity.getString(R.string._request_voicecall_error_24,"24"), InstallActivity.VIEW_JOIN_VERIFY);
			}
		}
		else
		{
			activity.requestMdnCode(requestCode);
			activity.confirmDialog.dismiss();
		}
	}
}
