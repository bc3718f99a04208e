/*
 * Filters the invite activity's friends list on each text change by matching every name against
 * the typed text with HangulUtils initial-aware search. It shows a no-results label when a
 * non-empty friend set has no match.
 */
package kr.co.rensafen.facebook;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import kr.co.rensafen.R;
import kr.co.rensafen.library.HangulUtils;

class FriendSearchWatcher implements TextWatcher {
	final InviteFacebookFriendActivity activity;
	
	FriendSearchWatcher(InviteFacebookFriendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Do nothing
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.friends.clear();

		// Empty text restores the full set. Otherwise matches are added in visibleFriends order,
		// so the filtered list stays sorted.
		if (s.length() == 0) {
			activity.friends.addAll(activity.visibleFriends);
		} else {

			for (FacebookManager.FacebookFriend f : activity.visibleFriends) {
				if (HangulUtils.findWithInitials(f.name, s.toString(), true) >= 0) {
					activity.friends.add(f);
				}
			}
		}

		activity.adapter.notifyDataSetChanged();

		// The label stays hidden when there are no friends at all, so an empty load is not shown
		// as a failed search.
		if (activity.friends.size() == 0 && activity.visibleFriends.size() != 0) {
			if (activity.noResultView.getVisibility() != View.VISIBLE) {
				activity.noResultView.setVisibility(View.VISIBLE);
			}

			activity.noResultView.setText(activity.getString(R.string.no_results_found_for_, s.toString()));
		} else {
			if (activity.noResultView.getVisibility() != View.GONE) {
				activity.noResultView.setVisibility(View.GONE);
			}
		}
	}
}
