package kr.co.rensafen.base;

import android.view.View;

import kr.co.rensafen.ui.setting.LinkHelper;

/**
 * Confirm button of the forced-upgrade dialog: closes the dialog, opens the store page and
 * closes the screen.
 */
class UpgradeCloseClickListener implements View.OnClickListener {

	final TTBaseActionBarActivity activity;

	UpgradeCloseClickListener(TTBaseActionBarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.upgradeDialog.dismiss();
		LinkHelper.openHomepage(activity);
		activity.finish();
	}
}
