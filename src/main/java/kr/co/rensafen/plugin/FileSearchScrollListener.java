/*
 * Turns the search activity adapter's thumbnail loading off while the list is dragged or flung,
 * and back on when it stops. On stopping, it also calls notifyDataSetChanged, so the visible rows
 * bind again and request their thumbnails.
 */
package kr.co.rensafen.plugin;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class FileSearchScrollListener implements OnScrollListener {
	final FileSearchActivity activity;

	FileSearchScrollListener(FileSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			if (this.activity.adapter != null) {
				this.activity.adapter.setThumbnailEnabled(false);
			}
			break;
		// Flag is set before notifying, so the rebind triggered here already sees thumbnails
		// enabled.
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (this.activity.adapter != null) {
				this.activity.adapter.setThumbnailEnabled(true);
			}
			if (this.activity.adapter != null) {
				this.activity.adapter.notifyDataSetChanged();
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (this.activity.adapter != null) {
				this.activity.adapter.setThumbnailEnabled(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
}
