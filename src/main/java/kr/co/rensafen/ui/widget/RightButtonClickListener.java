/*
 * Adds the contact behind a row's right button through fragment.addContact. The clicked view's tag
 * must hold that DataContact.
 */
package kr.co.rensafen.ui.widget;

import android.view.View;

import kr.co.rensafen.ui.data.DataContact;

class RightButtonClickListener implements ContactPickerView.RightButtonListener {
	final RecommendFriendFragment fragment;
	
	RightButtonClickListener(RecommendFriendFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onRightButtonClick(View v) {
		fragment.addContact((DataContact) v.getTag());
	}
}
