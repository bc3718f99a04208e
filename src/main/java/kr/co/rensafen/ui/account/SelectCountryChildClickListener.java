/*
 * When a country row is clicked, takes the country at that group and child position, stores its
 * ISO code as the selection, and shows its name, calling code and ISO. It then refreshes the
 * adapter so the selection redraws; returning false leaves default handling in place.
 */
package kr.co.rensafen.ui.account;

import android.view.View;
import android.widget.ExpandableListView;

import kr.co.rensafen.client.controller.RegionManager;

class SelectCountryChildClickListener implements ExpandableListView.OnChildClickListener {
	final SelectCountryActivity activity;
	

	SelectCountryChildClickListener(SelectCountryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		RegionManager.Country country = activity.countryGroups.get(groupPosition).get(childPosition);
		activity.selectedCountryIso = country.iso;
		activity.updateUi(country.name, country.callingCode, country.iso);
		activity.adapter.notifyDataSetChanged();
		return false;
	}
}
