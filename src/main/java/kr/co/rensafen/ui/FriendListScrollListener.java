/*
 * Passes the activity's friend list scroll state to the friend adapter: idle when scrolling stops,
 * not idle while the user drags or the list flings.
 */
package kr.co.rensafen.ui;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class FriendListScrollListener implements OnScrollListener {
	
	final EditFriendListActivity activity;
	
	FriendListScrollListener(EditFriendListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			// When scrolling stops, the adapter is marked idle first and then refreshed, so the
			// visible rows redraw with the idle flag already set; a null adapter skips both steps.
			case OnScrollListener.SCROLL_STATE_IDLE:
				if(activity.friendAdapter != null) {
					activity.friendAdapter.setScrollIdle(true);
				}
				if(activity.friendAdapter != null) {
					activity.friendAdapter.notifyDataSetChanged();
				}
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				if(activity.friendAdapter != null) {
					activity.friendAdapter.setScrollIdle(false);
				}
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				if(activity.friendAdapter != null) {
					activity.friendAdapter.setScrollIdle(false);
				}
				break;
		}
	}
	
	/**
	 * Scroll positions are not used; only changes in scroll state matter here.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
	
}
