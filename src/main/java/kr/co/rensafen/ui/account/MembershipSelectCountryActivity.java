package kr.co.rensafen.ui.account;

/**
 * Country picker of the sign-up screens (InstallActivity). It lists and returns countries as
 * SelectCountryActivity does, with the membership listeners.
 */
public class MembershipSelectCountryActivity extends SelectCountryActivity {

	@Override
	void setListeners() {
		listView.setOnChildClickListener(new MembershipCountryChildClickListener(this));
		searchEdit.addTextChangedListener(new MembershipCountrySearchWatcher(this));
	}
}
