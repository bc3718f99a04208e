/*
 * Filters the country list as the search text changes, acting only in afterTextChanged. searchText
 * holds the current text and lastSearchText the last query run, so the same query is never run
 * twice. Any exception is printed and then swallowed.
 */
package kr.co.rensafen.ui.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class MembershipCountrySearchWatcher implements TextWatcher {
	final MembershipSelectCountryActivity activity;
	

	MembershipCountrySearchWatcher(MembershipSelectCountryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			if (s != null) {
				activity.searchText = s.toString();
				if (TextUtils.isEmpty(activity.searchText)) {
					// Clearing the box resets the list only once, because lastSearchText becomes
					// null and later empty edits find nothing to reset.
					if (activity.lastSearchText != null) {
						activity.lastSearchText = null;
						activity.resetCountryList();
						activity.searchResultLayout.setVisibility(View.GONE);
					}
				} else {
					// Example: typing "ko" after "k" runs a new search, but an edit that leaves
					// the text as "ko" does not.
					if (!activity.searchText.equals(activity.lastSearchText)) {
						activity.lastSearchText = new String(activity.searchText);
						activity.searchCountry();
					}
				}
			} else {
				activity.resetCountryList();
				activity.searchResultLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
