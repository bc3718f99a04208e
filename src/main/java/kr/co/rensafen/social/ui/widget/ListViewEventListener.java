/*
 * Refresh listener for the news list. A started refresh restarts loading in the fragment, each
 * pull only logs the scroll state, and the refresh callback re-measures the search area.
 */
package kr.co.rensafen.social.ui.widget;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.social.library.RefreshableListView;

class ListViewEventListener implements RefreshableListView.OnRefreshListener {

    final SocialNewsFragment outer;

    ListViewEventListener(SocialNewsFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void onRefreshStarted(RefreshableListView view) {
        outer.startRefresh();
    }

    @Override
    public void onPull(int scrollState) {
        DebugLog.info("hatti.social.view", scrollState + "");
    }

    @Override
    public void onRefresh() {
        outer.adjustSearchHeight();
    }
}
