/*
 * Keeps the footer banner on the recommendation list in line with the list's contents and the
 * account state.
 */
package kr.co.rensafen.ui.widget;

import android.text.TextUtils;

import kr.co.rensafen.library.AccountManager2;

class PickerDataListener implements ContactPickerView.DataChangeListener {
	final RecommendFriendFragment fragment;
	
	PickerDataListener(RecommendFriendFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onDataChanged(ContactPickerView pickerView, boolean isEmpty) {
		// Example: the phone number is set, there is no Facebook token and the list is non-empty,
		// so the banner is added. The footer count check stops it from being added twice.
		if (isEmpty || (!TextUtils.isEmpty(AccountManager2.getMdn()) && !TextUtils.isEmpty(AccountManager2.getFacebookToken()))) {
			fragment.pickerView.removeFooterLater(fragment.bannerView);
		} else {
			if (fragment.pickerView.getFooterViewsCount() == 0) {
				fragment.pickerView.addFooterLater(fragment.bannerView);
			}
		}
	}
}
