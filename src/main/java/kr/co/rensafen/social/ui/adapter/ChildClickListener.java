/*
 * Click handler that ClubEventAdapter.getChildView attaches to each bound child row, keeping the
 * adapter and that row's group and child positions from bind time.
 */
package kr.co.rensafen.social.ui.adapter;

import android.view.View;

class ChildClickListener implements View.OnClickListener {
	final ClubEventAdapter adapter;
    private final int groupPosition;
    private final int childPosition;

    ChildClickListener(ClubEventAdapter adapter, int groupPosition, int childPosition) {
        this.adapter = adapter; this.groupPosition = groupPosition; this.childPosition = childPosition;
    }

    @Override public void onClick(View view) {
    	int position = groupPosition + childPosition;
    }
}
