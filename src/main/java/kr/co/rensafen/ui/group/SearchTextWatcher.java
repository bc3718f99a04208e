/*
 * Reacts to each edit of the search box by storing the text on the fragment, filtering the
 * candidates again and updating the no-result label.
 */
package kr.co.rensafen.ui.group;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
	final PickFriendsFragment parent;

	SearchTextWatcher(PickFriendsFragment parent) {
		this.parent = parent;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			parent.searchText = s.toString();
			// Empty text restores the full sectioned list with talkers; any other text keeps only
			// the matching candidates.
			if (parent.searchText.equals("")) {
				parent.filterContacts(false);
			} else {
				parent.filterContacts(true);
			}
			parent.updateEmptyView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
