/*
 * Runs on the UI thread after the search fetch posts it to the list view, and hands the status and
 * result list to the fragment's handler.
 */
package kr.co.rensafen.hug.ui.youtube;

import java.util.LinkedList;
import java.util.List;

import kr.co.rensafen.hug.youtube.YouTubeEntry;

class ResultDeliverRunnable implements Runnable {

	final SearchFeedRunnable loader;
	private final int status;
	private final List<YouTubeEntry> items;

	ResultDeliverRunnable(SearchFeedRunnable loader, int status, List<YouTubeEntry> items) {
		this.loader = loader;
		this.status = status;
		this.items  = items;
	}

	@Override
	public void run() {
		// The cast needs the service's list to be a LinkedList; any other List type throws
		// ClassCastException here.
		loader.fragment.handler.sendResult(status, (LinkedList<YouTubeEntry>)items);
	}
}
