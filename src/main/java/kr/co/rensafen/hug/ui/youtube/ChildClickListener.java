/*
 * Handles a tap on one row of the expandable YouTube list. The fourth row of a group that is still
 * cut short expands that group, and any other row opens the row's entry in the hosting activity.
 */
package kr.co.rensafen.hug.ui.youtube;

import android.view.View;

import kr.co.rensafen.hug.youtube.YouTubeEntry;

class ChildClickListener implements View.OnClickListener {
	
	final YoutubeMainFragment.YoutubeListAdapter adapter; 
	private final int position;
	private final int groupIndex;
	private final YouTubeEntry entry;
	ChildClickListener(YoutubeMainFragment.YoutubeListAdapter adapter, int position, int groupIndex, YouTubeEntry entry) {
		this.adapter = adapter;
		this.position = position;
		this.groupIndex = groupIndex;
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		// Index 3 is the "more" row that getChildrenCount adds while a group's flag is set.
		// Clearing the flag and notifying the adapter lets that group show all its entries instead
		// of opening one.
		if(position == 3) {
			if(((groupIndex == 0) && adapter.fragment.showPopularMore)) {
				adapter.fragment.showPopularMore = false;
				adapter.notifyDataSetChanged();
				return;
			} else if(((groupIndex == 1) && adapter.fragment.showMusicMore)) {
				adapter.fragment.showMusicMore = false;
				adapter.notifyDataSetChanged();
				return;
			} else if((groupIndex == 2 && adapter.fragment.showSportsMore)) {
				adapter.fragment.showSportsMore = false;
				adapter.notifyDataSetChanged();
				return;
			}
		}
		((YoutubeActivity)adapter.fragment.getActivity()).openEntry(entry);
	}
}
