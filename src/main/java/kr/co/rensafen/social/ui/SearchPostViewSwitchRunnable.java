/*
 * Switches the search screen from its no-result state to the list. It hides the empty layout and
 * shows the list view, and in post search mode it also hides the keyboard from the search field.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.ViewUtils;

class SearchPostViewSwitchRunnable implements Runnable {
	final SocialSearchPostActivity activity;

	SearchPostViewSwitchRunnable(SocialSearchPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		if (activity.noResultLayout.getVisibility() == View.VISIBLE)
			activity.noResultLayout.setVisibility(View.GONE);

		if (activity.listView.getVisibility() == View.GONE)
			activity.listView.setVisibility(View.VISIBLE);

		if (activity.currentMode == SocialSearchPostActivity.Mode.SEARCH_POST)
			ViewUtils.hideKeyboard(activity,
					activity.searchBar.getEditText(), null);
	}

}
