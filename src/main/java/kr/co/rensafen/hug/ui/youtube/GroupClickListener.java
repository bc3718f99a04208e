/*
 * Consumes every group header click by returning true, so a tap never collapses or expands a group
 * and groups keep the expansion set by refreshAdapter.
 */
package kr.co.rensafen.hug.ui.youtube;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {

	final YoutubeMainFragment fragment; 
	GroupClickListener(YoutubeMainFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
			long id) {
	    return true;
	}
}
