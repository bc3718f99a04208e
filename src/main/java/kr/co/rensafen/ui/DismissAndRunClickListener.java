package kr.co.rensafen.ui;

import android.view.View;

class DismissAndRunClickListener implements View.OnClickListener
{
	final InstallActivity activity;
	
	private final int requestCode;

	DismissAndRunClickListener(InstallActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(View v)
	{
		activity.confirmDialog.dismiss();
		
		// Zero or negative codes just dismiss; positive codes also switch step.
		if (requestCode > 0)	activity.showStep(requestCode);
		
		// VIEW_WELCOME additionally cancels the service and clears fields, state and policy agreement.
		if (requestCode == InstallActivity.VIEW_WELCOME) {
			activity.sendCancelService();

			activity.resetState();
			activity.resetAllFields();
			
			activity.policyAgreed = false;
		}
	}
}
