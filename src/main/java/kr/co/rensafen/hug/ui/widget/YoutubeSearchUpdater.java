/*
 * Runs on the list view's thread to replace the panel's entries with the search results and pass
 * them with loadState to the handler; once entries is null it does nothing.
 */
package kr.co.rensafen.hug.ui.widget;

import java.util.List;

class YoutubeSearchUpdater implements Runnable {

    final YoutubeSearchTask task;

    private final List topRatedFeedResults;

    YoutubeSearchUpdater(YoutubeSearchTask task, List result) {
        this.task = task;
        this.topRatedFeedResults = result;
    }

    @Override
    public void run() {
        if (task.pannel.entries != null) {
            task.pannel.entries.clear();
            task.pannel.entries.addAll(topRatedFeedResults);
            task.pannel.handler.setEntries(task.pannel.entries, task.pannel.loadState);
        }
    }
}
