/*
 * Toggles allAgreeLayout and copies its new state to all four agreement boxes. The accept button
 * is enabled when it is selected and disabled otherwise.
 */
package kr.co.rensafen.ui;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener
{
	final InstallActivity activity;

	SelectAllClickListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		boolean checked = activity.allAgreeLayout.isSelected();
		activity.allAgreeLayout.setSelected(!checked);

		// The state is read back after toggling, so one click sets every box to the same value,
		// whatever mix they had before.
		if(activity.allAgreeLayout.isSelected()){
			activity.licenseCheckBox.setSelected(true);
			activity.privacyCheckBox.setSelected(true);
			activity.privacyCheckBox2.setSelected(true);
			activity.overThirteenCheckBox.setSelected(true);
			
			InstallActivity.setButtonAlphaAndColor(activity.acceptLicenseButton, true);
		} else {
			activity.licenseCheckBox.setSelected(false);
			activity.privacyCheckBox.setSelected(false);
			activity.privacyCheckBox2.setSelected(false);
			activity.overThirteenCheckBox.setSelected(false);
			InstallActivity.setButtonAlphaAndColor(activity.acceptLicenseButton, false);
		}
	}
}
