/*
 * Runs on the list view's thread to replace the panel's entries with the top-rated results and
 * pass them with loadState to the handler; once entries is null it does nothing.
 */
package kr.co.rensafen.hug.ui.widget;

import java.util.List;

class YoutubeListUpdater implements Runnable {

    final YoutubeLoadTask task;

    private final List topRatedFeedResults;

    YoutubeListUpdater(YoutubeLoadTask task, List result) {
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
