/*
 * Ties the adapter's idle flag and the search keyboard to the scroll state of the friend list. Any
 * movement hides the keyboard and marks the adapter as not idle, and when scrolling stops the flag
 * is set back and the rows are redrawn.
 */
package kr.co.rensafen.ui.group;

import android.widget.AbsListView;

class FriendListScrollListener implements AbsListView.OnScrollListener {
		final PickFriendsFragment parent;

		FriendListScrollListener(PickFriendsFragment parent) {
			this.parent = parent;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch(scrollState)
	        {
	        // When idle, the flag set during scrolling is cleared and every visible row is
	        // redrawn.
	        case SCROLL_STATE_IDLE:
	        	if(parent.adapter != null) {
					parent.adapter.setScrollIdle(true);
				}
				if(parent.adapter != null) {
					parent.adapter.notifyDataSetChanged();
				}
	            break;
	        // A touch drag also moves focus from the search box to the list; a fling only hides
	        // the keyboard.
	        case SCROLL_STATE_TOUCH_SCROLL:
	           	if(parent.adapter != null) {
	    			parent.adapter.setScrollIdle(false);
	    		}
	    		parent.hideSearchKeyboard();
				parent.focusList();
	            break;
	        case SCROLL_STATE_FLING:
	    		if(parent.adapter != null) {
	    			parent.adapter.setScrollIdle(false);
	    		}
				parent.hideSearchKeyboard();
	            break;
	        }
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	}
