/*
 * Fetches the top-rated feed on whatever thread runs it, then posts the list update to the list
 * view; if the list view is gone the results are dropped.
 */
package kr.co.rensafen.hug.ui.widget;

import java.util.List;

import kr.co.rensafen.hug.youtube.YouTubeEntry;
import kr.co.rensafen.hug.youtube.YouTubeService;

class YoutubeLoadTask implements Runnable {

    final SourcePannelYoutube pannel;

    YoutubeLoadTask(SourcePannelYoutube pannel) {
        this.pannel = pannel;
    }

    @Override
    public void run() {
        List<YouTubeEntry> topRatedFeedResults = YouTubeService.getInstance().getTopRatedFeed();
        if (pannel.listView != null) {
            pannel.listView.post(new YoutubeListUpdater(this, topRatedFeedResults));
        }
    }
}
