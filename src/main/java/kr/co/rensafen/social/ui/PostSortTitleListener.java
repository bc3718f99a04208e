package kr.co.rensafen.social.ui;

import kr.co.rensafen.ui.TitleLayer;

/**
 * The title's back button (action 2) closes the sort setting screen.
 */
class PostSortTitleListener implements TitleLayer.ActionListener {
	final SocialPostSortSettingActivity activity;

	PostSortTitleListener(SocialPostSortSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(int actionId, Object data) {
		if (actionId == 2) {
			activity.finish();
		}
	}
}
