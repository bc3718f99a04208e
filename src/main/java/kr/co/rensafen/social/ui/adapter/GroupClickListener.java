/*
 * Click handler that ClubEventAdapter.getGroupView attaches to each group header view, keeping the
 * adapter and that header's group position.
 */
package kr.co.rensafen.social.ui.adapter;

import android.view.View;

class GroupClickListener implements View.OnClickListener {
	final ClubEventAdapter adapter;
	private final int groupPosition;

	GroupClickListener(ClubEventAdapter adapter, int groupPosition) {
		this.adapter = adapter; this.groupPosition = groupPosition;
	}

	@Override public void onClick(View view) {
		int position = 0 + groupPosition;
	}	
}
