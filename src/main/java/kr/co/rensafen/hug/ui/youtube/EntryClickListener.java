/*
 * Handles a click on one search result row by reaching the activity through the adapter's outer
 * fragment and asking it to open that row's entry.
 */
package kr.co.rensafen.hug.ui.youtube;

import android.view.View;

import kr.co.rensafen.hug.youtube.YouTubeEntry;

class EntryClickListener implements View.OnClickListener {
	final YoutubeSearchFragment.SearchResultAdapter adapter;
	private final YouTubeEntry entry;

	EntryClickListener(YoutubeSearchFragment.SearchResultAdapter adapter, YouTubeEntry entry) {
		this.adapter = adapter;
		this.entry   = entry;
	}

	@Override
	public void onClick(View v) {
		((YoutubeActivity)adapter.getFragment().getActivity()).openEntry(entry);
	}
}
