/*
 * Toggles the first privacy box, then enables the accept button only when it, the over-thirteen
 * box and the license box are all selected.
 */
package kr.co.rensafen.ui;

import android.view.View;

class CheckBoxTwoClickListener implements View.OnClickListener
{
	final InstallActivity activity;

	CheckBoxTwoClickListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		boolean checked = activity.privacyCheckBox.isSelected();
		activity.privacyCheckBox.setSelected(!checked);

		// privacyCheckBox2 is not part of this test, so the button can be enabled without it.
		if(activity.overThirteenCheckBox != null && activity.overThirteenCheckBox.isSelected()
				&& activity.licenseCheckBox != null && activity.licenseCheckBox.isSelected()
				&& activity.privacyCheckBox.isSelected()) {
			InstallActivity.setButtonAlphaAndColor(activity.acceptLicenseButton, true);
		} else {
			InstallActivity.setButtonAlphaAndColor(activity.acceptLicenseButton, false);
			// Any unchecked box also deselects allAgreeLayout, so it stops showing full agreement.
			activity.allAgreeLayout.setSelected(false);
		}
	}
}
