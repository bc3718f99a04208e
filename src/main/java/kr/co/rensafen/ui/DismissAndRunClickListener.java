package kr.co.rensafen.ui;

import android.view.View;

class DismissAndRunClickListener implements View.OnClickListener
{
	final InstallActivity activity;
	
	private final int viewStep;

	DismissAndRunClickListener(InstallActivity activity, int viewStep) {
		this.activity = activity;
		this.viewStep = viewStep;
	}

	@Override
	public void onClick(View v)
	{
		activity.confirmDialog.dismiss();
		
		// Zero or negative steps just dismiss; positive steps are also shown.
		if (viewStep > 0)	activity.showStep(viewStep);
		
		// VIEW_WELCOME additionally cancels the service and clears fields, state and policy agreement.
		if (viewStep == InstallActivity.VIEW_WELCOME) {
			activity.sendCancelService();

			activity.resetState();
			activity.resetAllFields();
			
			activity.policyAgreed = false;
		}
	}
}
