/*
 * Reacts to a profile pick in the popup dialog by refreshing the owning activity's contact list
 * and then showing or hiding its empty view based on the adapter's item count.
 */
package kr.co.rensafen.ui;

import android.view.View;

import kr.co.rensafen.ui.data.DataContact;
import kr.co.rensafen.ui.popup.ProfilePopupDialog;

class AddFriendContactListener implements ProfilePopupDialog.ProfileSelectListener {
	final AddFriendActivity	activity;

	AddFriendContactListener(AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProfileSelected(DataContact target) {
		// With no adapter nothing changes, and the selected contact passed in is never read.
		if (activity.contactAdapter != null) {
			activity.contactAdapter.notifyDataSetChanged();

			if (activity.contactAdapter.getCount() > 0) {
				activity.emptyView.setVisibility(View.VISIBLE);
			} else {
				activity.emptyView.setVisibility(View.GONE);
			}
		}
	}
}
