/*
 * Runs on a worker thread, asks the YouTube service for one feed, and posts the result to the list
 * view for delivery.
 */
package kr.co.rensafen.hug.ui.youtube;

import java.util.List;

import kr.co.rensafen.hug.youtube.YouTubeEntry;
import kr.co.rensafen.hug.youtube.YouTubeService;

class FeedFetchTask implements Runnable {
	
	final YoutubeMainFragment fragment; 
	private final int requestId;
	private final int count;
	FeedFetchTask(YoutubeMainFragment fragment, int id, int count) {
		this.fragment = fragment;
		this.requestId = id;
		this.count = count;
	}

	@Override
	public void run() {
		
		YouTubeService service = YouTubeService.getInstance();
		// The request id doubles as the feed type (0, 1 or 2). The service returns the count as
		// element 0 and the entry list as element 1.
		Object[] result = service.getMostPopularFeed(requestId, count);
		int totalCount = (Integer)result[0];
		@SuppressWarnings("unchecked")
		List<YouTubeEntry> entries = (List<YouTubeEntry>)result[1];
		// When the list view is null, the result is not delivered.
		if(fragment.listView != null) fragment.listView.post(new FeedDeliverTask(this, requestId, totalCount, entries));
	}

}
