/*
 * Runs the country search from afterTextChanged only. The current text is kept in searchText and
 * the last query in lastSearchText, so an unchanged query is not searched again. Any exception is
 * printed and swallowed.
 */
package kr.co.rensafen.ui.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SelectCountrySearchWatcher implements TextWatcher {
	final SelectCountryActivity activity;
	

	SelectCountrySearchWatcher(SelectCountryActivity activity) {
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
					// An empty box resets the list and hides the results only while a previous
					// query exists, because lastSearchText is set to null on the first reset.
					if (activity.lastSearchText != null) {
						activity.lastSearchText = null;
						activity.resetCountryList();
						activity.searchResultLayout.setVisibility(View.GONE);
					}
				} else {
					// Example: changing "ja" to "jap" searches again, while an edit that ends as
					// "jap" again does not.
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
