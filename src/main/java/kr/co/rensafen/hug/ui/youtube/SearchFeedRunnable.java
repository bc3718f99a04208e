/*
 * Fetches search results off the UI thread for the fragment's current query, then posts a
 * ResultDeliverRunnable to carry the outcome back.
 */
package kr.co.rensafen.hug.ui.youtube;

import java.util.List;

import kr.co.rensafen.hug.youtube.YouTubeEntry;
import kr.co.rensafen.hug.youtube.YouTubeService;

class SearchFeedRunnable implements Runnable {

	final YoutubeSearchFragment fragment;

	SearchFeedRunnable(YoutubeSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Object[] o = YouTubeService.getInstance().searchFeedWithStatus(fragment.query);
		// The service result is an array holding the status code at index 0 and the entry list at
		// index 1.
		int nStatus = ((Integer)o[0]).intValue();
		List<YouTubeEntry> resultList = (List<YouTubeEntry>)o[1];

		// With no list view there is nothing to post to, so the result is dropped.
		if( fragment.listView != null ) {
			Runnable r = new ResultDeliverRunnable(this, nStatus, resultList);
			fragment.listView.post(r);
		}
	}
}
