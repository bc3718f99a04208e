/*
 * Handles the keyboard search action on the post search bar. A query shorter than two characters
 * shows a limit toast instead of reloading, and the list is notified in either case.
 */
package kr.co.rensafen.social.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.ui.MessageDispatcher;

class SearchPostEditorActionListener implements
		TextView.OnEditorActionListener {

	final SocialSearchPostActivity activity;

	SearchPostEditorActionListener(SocialSearchPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if(activity.searchBar.getText().length() <= 1) {
				MessageDispatcher.showToastRes(R.string.social_search_post_limit, Toast.LENGTH_SHORT);
			} else {
				activity.reloadSearch();
			}
			activity.notifyDataChanged();
		}
		// Returning false leaves the action to the default editor handling as well.
		return false;
	}
}
