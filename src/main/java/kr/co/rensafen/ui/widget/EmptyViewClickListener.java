/*
 * Handles clicks on both the empty-list button and the footer banner, which share one listener
 * instance. It picks its action from the fragment's emptyMode, which updateEmptyView sets.
 */
package kr.co.rensafen.ui.widget;

import android.content.Intent;
import android.view.View;

import kr.co.rensafen.f.AnalyticsTracker;
import kr.co.rensafen.f.StatLabels;
import kr.co.rensafen.ui.OldAddFriendActivity;
import kr.co.rensafen.ui.account.AccountManageActivity;

class EmptyViewClickListener implements View.OnClickListener {
	final RecommendFriendFragment fragment;
	
	EmptyViewClickListener(RecommendFriendFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		switch(fragment.emptyMode) {
		case 4096:
			// Both account cases open AccountManageActivity with request code 0. On RESULT_OK the
			// fragment's onActivityResult recomputes emptyMode and reloads the list, and only the
			// analytics label differs.
			AnalyticsTracker.getInstance().trackTimedEvent(StatLabels.CATEGORY_FIND_FRIENDS, StatLabels.ACTION_FIND_FRIENDS, StatLabels.LABEL_PHONEBOOK, 0);
			Intent intent = new Intent(fragment.getActivity(), AccountManageActivity.class);
			fragment.startActivityForResult(intent, 0);
			break;
		case 16384:
			AnalyticsTracker.getInstance().trackTimedEvent(StatLabels.CATEGORY_FIND_FRIENDS, StatLabels.ACTION_FIND_FRIENDS, StatLabels.LABEL_FACEBOOK, 0);
			intent = new Intent(fragment.getActivity(), AccountManageActivity.class);
			fragment.startActivityForResult(intent, 0);
			break;
		// Mode -1 requires the host activity to be an OldAddFriendActivity, because the cast
		// throws for any other host.
		default:
			((OldAddFriendActivity) fragment.getActivity()).openInviteFriends();
		}
		
	}
}
