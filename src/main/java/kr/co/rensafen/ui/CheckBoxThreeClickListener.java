/*
 * Toggles the second privacy box, which does not gate the accept button. It only deselects
 * allAgreeLayout when any of the four boxes is unchecked.
 */
package kr.co.rensafen.ui;

import android.view.View;

class CheckBoxThreeClickListener implements View.OnClickListener
{
	final InstallActivity activity;

	CheckBoxThreeClickListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		boolean checked = activity.privacyCheckBox2.isSelected();
		activity.privacyCheckBox2.setSelected(!checked);

		// When all four boxes are selected nothing changes, and allAgreeLayout is not re-selected
		// here.
		if(activity.overThirteenCheckBox != null && activity.overThirteenCheckBox.isSelected()
				&& activity.privacyCheckBox != null && activity.privacyCheckBox.isSelected()
				&& activity.licenseCheckBox != null && activity.licenseCheckBox.isSelected()
				&& activity.privacyCheckBox2.isSelected()) {
		} else {
			activity.allAgreeLayout.setSelected(false);
		}
	}
}
