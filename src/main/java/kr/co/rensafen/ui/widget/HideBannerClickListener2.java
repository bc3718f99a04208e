/*
 * Click handler for the hide button on tempChatEmptyView. It stores false under
 * show.add.friend.banner, the preference ContactPickerChangeListener checks before adding the
 * banner, then hides the view and calls removeFooterLater.
 */
package kr.co.rensafen.ui.widget;

import android.view.View;

import kr.co.rensafen.library.PrefManager;

class HideBannerClickListener2 implements android.view.View.OnClickListener {
	final ContactFragmentFactory fragment;

	HideBannerClickListener2(ContactFragmentFactory fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		PrefManager.getInstance().putBoolean(fragment.getActivity(),
				"show.add.friend.banner", false);
		fragment.tempChatEmptyView.setVisibility(View.GONE);
		fragment.pickerView.removeFooterLater(fragment.tempChatEmptyView);
	}
}
