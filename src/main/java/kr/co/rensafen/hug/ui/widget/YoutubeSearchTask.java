/*
 * Searches for pannel.searchKeyword and posts the results to the list view as a
 * YoutubeSearchUpdater.
 */
package kr.co.rensafen.hug.ui.widget;

import java.util.List;

import android.view.View;

import kr.co.rensafen.hug.youtube.YouTubeEntry;
import kr.co.rensafen.hug.youtube.YouTubeService;

class YoutubeSearchTask implements Runnable {

    final SourcePannelYoutube pannel;

    YoutubeSearchTask(SourcePannelYoutube pannel) {
        this.pannel = pannel;
    }

    @Override
    public void run() {
        // The list view is read once so the null check and the post use the same view; with none,
        // no search is made.
        final View listView = pannel.listView;
        if (listView != null) {
            
            List<YouTubeEntry> topRatedFeedResults = YouTubeService.getInstance().searchFeed(pannel.searchKeyword);
            listView.post(new YoutubeSearchUpdater(this, topRatedFeedResults));
        }
    }
}
