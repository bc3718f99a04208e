/*
 * Redraws the search-post list by notifying its adapter. The call is skipped while no adapter has
 * been set.
 */
package kr.co.rensafen.social.ui;

class RefreshPostListTask implements Runnable {
    final SocialSearchPostActivity activity;

    RefreshPostListTask(SocialSearchPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.adapter != null)
            activity.adapter.notifyDataSetChanged();
    }
}
