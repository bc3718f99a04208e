/*
 * Carries one fetched feed from a worker thread to the list view's thread, and hands it to the
 * fragment's load handler with its request type and count.
 */
package kr.co.rensafen.hug.ui.youtube;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.hug.youtube.YouTubeEntry;

@SuppressWarnings("rawtypes")
class FeedDeliverTask implements Runnable {
	
	final FeedFetchTask fetchTask;
	private final int requestId;
	private final int count;
	private final List entries;
	FeedDeliverTask(FeedFetchTask fetchTask, int id, int count, List entries) {
		this.fetchTask = fetchTask;
		this.requestId = id;
		this.count = count;
		this.entries = entries;
	}

	@SuppressWarnings("unchecked")
    @Override
	public void run() {
		// The handler field is read when this runs, so the result lands in whichever handler the
		// current view created.
		fetchTask.fragment.loadHandler.sendResult(requestId, count, (LinkedList<YouTubeEntry>)entries);
	}

}
