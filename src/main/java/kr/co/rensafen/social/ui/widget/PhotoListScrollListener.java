/*
 * Scroll listener for the photo list owned by PhotosFragmentFactory: it pauses the owner's loader
 * while the user drags and resumes it at idle, and asks for more items when scrolling forward and
 * shouldLoadMore agrees.
 */
package kr.co.rensafen.social.ui.widget;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class PhotoListScrollListener implements OnScrollListener {
	
	final PhotosFragmentFactory outer;
	
	PhotoListScrollListener(PhotosFragmentFactory outer) {
		this.outer = outer;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch ( scrollState ) {
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			outer.loader.setPaused(true);
			break;
		
		case OnScrollListener.SCROLL_STATE_IDLE:
			outer.loader.setPaused(false);
			break;
		
		// A fling keeps whatever paused flag the drag set, so loading resumes only at idle.
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// Only forward movement counts: if the first visible index did not grow, say from 10 to 8,
		// it is recorded and loading is skipped.
		if ( outer.lastFirstVisibleItem >= firstVisibleItem ) {
			outer.lastFirstVisibleItem = firstVisibleItem;
			
			return;
		}
		
		// 목록 끝에 도달하면 다음 항목을 불러온다.
		if ( PhotosFragmentFactory.shouldLoadMore(outer, firstVisibleItem, visibleItemCount, totalItemCount) ) {
			outer.loadMore();
			
			outer.scrollY = view.getScrollY();
		}
		
		outer.lastFirstVisibleItem = firstVisibleItem;
	}

}
