/*
 * Toggles the license agreement box, then enables the accept button only when it, the
 * over-thirteen box and the first privacy box are all selected.
 */
package kr.co.rensafen.ui;

import android.view.View;

class CheckBoxOneClickListener implements View.OnClickListener
{
	final InstallActivity activity;

	CheckBoxOneClickListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		boolean checked = activity.licenseCheckBox.isSelected();
		activity.licenseCheckBox.setSelected(!checked);
		
		// privacyCheckBox2 is not part of this test, so the button can be enabled without it.
		if(activity.overThirteenCheckBox != null && activity.overThirteenCheckBox.isSelected()
				&& activity.privacyCheckBox != null && activity.privacyCheckBox.isSelected()
				&& activity.licenseCheckBox.isSelected()) {
			InstallActivity.setButtonAlphaAndColor(activity.acceptLicenseButton, true);
		} else {
			InstallActivity.setButtonAlphaAndColor(activity.acceptLicenseButton, false);
			// Any unchecked box also deselects allAgreeLayout, so it stops showing full agreement.
			activity.allAgreeLayout.setSelected(false);
		}
	}
}
