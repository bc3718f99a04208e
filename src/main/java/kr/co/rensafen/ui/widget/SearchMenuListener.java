/*
 * Lets the search menu item expand freely. On collapse it clears the picker's search text,
 * collapses the folders to default and reapplies expand states, the same steps onQueryTextChange
 * runs for an empty query.
 */
package kr.co.rensafen.ui.widget;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class SearchMenuListener implements MenuItemCompat.OnActionExpandListener {
	final ContactFragmentFactory fragment;

	SearchMenuListener(ContactFragmentFactory fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		fragment.pickerView.setSearchText("");
		fragment.pickerView.collapseToDefault();
		fragment.pickerView.applyExpandStates();
		return true;
	}
}
