/*
 * Click handler that opens the add-friend screen from the fragment for a result under request code
 * 1001, whichever view was clicked.
 */
package kr.co.rensafen.ui.widget;

import android.content.Intent;
import android.view.View;

import kr.co.rensafen.ui.AddFriendActivity;

class AddFriendClickListener implements android.view.View.OnClickListener {
	final ContactFragmentFactory fragment;

	AddFriendClickListener(ContactFragmentFactory fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		}
		Intent intent = new Intent(fragment.getActivity(), AddFriendActivity.class);
		fragment.startActivityForResult(intent, 1001);
	}
}
