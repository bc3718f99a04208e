/*
 * onCreate loads the countries, builds the views and the adapter, installs the listeners and fills
 * the groups. searchCountry and resetCountryList rebuild the two group lists through fillGroups,
 * and the adapter reads those lists directly. searchCountry filters by searchText, which this
 * class never assigns, so a listener must set it before the call. A picked country leaves through
 * updateUi, which returns it to the caller and finishes.
 */
package kr.co.rensafen.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.co.rensafen.R;
import kr.co.rensafen.base.TTBaseActionBarActivity;
import kr.co.rensafen.client.controller.RegionManager;

/**
 * Country list grouped by the group letter of res/xml/countries, with a search field. The
 * "isoCode" extra marks the current country; a tap returns "name", "callingCode" and "isoCode".
 */
public class SelectCountryActivity extends TTBaseActionBarActivity {

	/**
	 * If RegionManager.loadCountryList returns null, this stays an empty list, so both search and
	 * reset then show no rows.
	 */
	List<RegionManager.Country> allCountries = new ArrayList<RegionManager.Country>();
	/**
	 * This list runs in parallel with countryGroups: groupNames.get(i) is the header of
	 * countryGroups.get(i), and the adapter reads both lists by group position.
	 */
	List<String> groupNames = new ArrayList<String>();
	List<List<RegionManager.Country>> countryGroups = new ArrayList<List<RegionManager.Country>>();
	/**
	 * A null value, when the extra is absent, marks no row as selected.
	 */
	String selectedCountryIso;
	String searchText;
	String lastSearchText;

	ExpandableListView listView;
	EditText searchEdit;
	View searchResultLayout;
	CountryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_country);
		setTitle(R.string.install_select_country);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		selectedCountryIso = getIntent().getStringExtra("isoCode");
		List<RegionManager.Country> countries = RegionManager.loadCountryList();
		if (countries != null) {
			allCountries = countries;
		}

		listView = (ExpandableListView) findViewById(R.id.select_country_list);
		searchEdit = (EditText) findViewById(R.id.select_country_search_edit);
		searchResultLayout = findViewById(R.id.select_country_no_result);
		// The adapter must be attached before resetCountryList, because fillGroups notifies the
		// adapter and expands groups on listView.
		adapter = new CountryAdapter();
		listView.setAdapter(adapter);
		// This is an overridable hook, and MembershipSelectCountryActivity installs its own
		// listeners here.
		setListeners();
		resetCountryList();
	}

	/** The plain and the membership screens each hand on their own listeners. */
	void setListeners() {
		listView.setOnChildClickListener(new SelectCountryChildClickListener(this));
		searchEdit.addTextChangedListener(new SelectCountrySearchWatcher(this));
	}

	/** Shows every country again, grouped as the list file groups them. */
	void resetCountryList() {
		fillGroups(allCountries);
	}

	/** Keeps the countries whose name, calling code or ISO code holds the search text. */
	void searchCountry() {
		// Null text becomes "", which every string contains. An empty query therefore keeps every
		// country that has a name or a calling code.
		String query = searchText == null ? "" : searchText.trim().toLowerCase(Locale.US);
		List<RegionManager.Country> found = new ArrayList<RegionManager.Country>();
		for (RegionManager.Country c : allCountries) {
			// Name and calling code match on a substring, but the ISO code must match whole. For
			// example, "kr" matches iso "KR", while "k" matches only through a name or a code.
			if ((c.name != null && c.name.toLowerCase(Locale.US).contains(query))
					|| (c.callingCode != null && c.callingCode.contains(query))
					|| (c.iso != null && c.iso.toLowerCase(Locale.US).equals(query))) {
				found.add(c);
			}
		}
		fillGroups(found);
		// The no-result view appears only when no country matched.
		searchResultLayout.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void fillGroups(List<RegionManager.Country> countries) {
		groupNames.clear();
		countryGroups.clear();
		for (RegionManager.Country c : countries) {
			// Countries with a null group are gathered under one header with the text "".
			String group = c.group == null ? "" : c.group;
			// Groups follow the order in which they first appear, not a sorted order. For example,
			// input groups A, B, A give A with two countries, then B with one.
			int index = groupNames.indexOf(group);
			if (index < 0) {
				groupNames.add(group);
				countryGroups.add(new ArrayList<RegionManager.Country>());
				index = groupNames.size() - 1;
			}
			countryGroups.get(index).add(c);
		}
		// The adapter is notified only after both lists are rebuilt. Expanding every group then
		// leaves all matching rows visible.
		adapter.notifyDataSetChanged();
		for (int i = 0; i < groupNames.size(); i++) {
			listView.expandGroup(i);
		}
	}

	/** Hands the picked country back to the caller and closes. */
	void updateUi(String name, String callingCode, String iso) {
		Intent data = new Intent();
		data.putExtra("name", name);
		data.putExtra("callingCode", callingCode);
		data.putExtra("isoCode", iso);
		// The caller reads the "name", "callingCode" and "isoCode" extras from this result.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onRetry() {
	}

	@Override
	public void onPostsUpdated(String contactId) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The up button closes the screen without calling setResult, so the caller gets
			// RESULT_CANCELED.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	class CountryAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return groupNames.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return countryGroups.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupNames.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return countryGroups.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids are positions within their own group, so the same id repeats across
			// groups. hasStableIds returning false matches this.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectCountryActivity.this).inflate(R.layout.select_country_group, parent, false);
			}
			((TextView) convertView.findViewById(R.id.select_country_group_text)).setText(groupNames.get(groupPosition));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectCountryActivity.this).inflate(R.layout.select_country_item, parent, false);
			}
			RegionManager.Country c = countryGroups.get(groupPosition).get(childPosition);
			((TextView) convertView.findViewById(R.id.select_country_item_name)).setText(c.name);
			((TextView) convertView.findViewById(R.id.select_country_item_code)).setText(c.callingCode);
			// The selected state is set on every bind, including to false, so that a reused row
			// cannot keep the mark of another country.
			convertView.setSelected(c.iso != null && c.iso.equalsIgnoreCase(selectedCountryIso));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Every country row accepts taps, which reach the child click listener installed by
			// setListeners.
			return true;
		}
	}
}
