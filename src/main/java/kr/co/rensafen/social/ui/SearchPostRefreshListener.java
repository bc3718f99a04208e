/*
 * Pull-to-refresh handler. In post search mode with a keyword of one character or fewer, it only
 * completes the refresh when a refresh list is set; in every other case it resets and reloads the
 * list.
 */
package kr.co.rensafen.social.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SearchPostRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final SocialSearchPostActivity activity;

	SearchPostRefreshListener(SocialSearchPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		if (activity.currentMode == SocialSearchPostActivity.Mode.SEARCH_POST && activity.searchKeyword.length() <= 1) {
			if(activity.refreshList != null) {
			activity.refreshList.onRefreshComplete();
			} else {
			activity.resetAndLoad();
			}
		} else {
			activity.resetAndLoad();
		}
	}

}
