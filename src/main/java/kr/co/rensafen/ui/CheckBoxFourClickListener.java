/*
 * Toggles the over-thirteen agreement box, then enables the accept button only when it, the
 * license box and the first privacy box are all selected.
 */
package kr.co.rensafen.ui;

import android.view.View;

class CheckBoxFourClickListener implements View.OnClickListener
{
	final InstallActivity activity;

	CheckBoxFourClickListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		boolean checked = activity.overThirteenCheckBox.isSelected();
		activity.overThirteenCheckBox.setSelected(!checked);
		
		// privacyCheckBox2 is not part of this test, so the button can be enabled without it.
		if(activity.privacyCheckBox != null && activity.privacyCheckBox.isSelected()
				&& activity.licenseCheckBox != null && activity.licenseCheckBox.isSelected()
				&& activity.overThirteenCheckBox.isSelected()) {
			InstallActivity.setButtonAlphaAndColor(activity.acceptLicenseButton, true);
		} else {
			InstallActivity.setButtonAlphaAndColor(activity.acceptLicenseButton, false);
			// Any unchecked box also deselects allAgreeLayout, so it stops showing full agreement.
			activity.allAgreeLayout.setSelected(false);
		}
	}
}
