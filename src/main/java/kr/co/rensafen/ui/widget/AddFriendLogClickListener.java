/*
 * Click handler that writes a debug log line and then opens the add-friend screen from the
 * fragment for a result under request code 1001, the code the other add-friend paths also use.
 */
package kr.co.rensafen.ui.widget;

import android.content.Intent;
import android.view.View;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.ui.AddFriendActivity;

class AddFriendLogClickListener implements android.view.View.OnClickListener {
	final ContactFragmentFactory fragment;

	AddFriendLogClickListener(ContactFragmentFactory fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		DebugLog.debug("devuser", "onclick hide layout");
		fragment.startActivityForResult(new Intent(fragment.getActivity(),
				AddFriendActivity.class), 1001);
	}
}
