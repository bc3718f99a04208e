/*
 * Switches the Dropbox activity's adapter between lazy-load settings by scroll state. Lazy loading
 * is turned off while the list is dragged or flung and back on when it stops. On stopping, the
 * adapter also receives the activity's current path controller and is told to redraw.
 */
package kr.co.rensafen.plugin;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import kr.co.rensafen.DebugLog;

class DropboxScrollListener implements OnScrollListener {
	final DropboxActivity activity;

	DropboxScrollListener(DropboxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			if (this.activity.adapter != null) {
				this.activity.adapter.setLazyLoad(false);
			}
			break;
		// Redrawing on idle rebinds the rows now visible under the restored lazy-load setting.
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (this.activity.adapter != null) {
				this.activity.adapter.setLazyLoad(true);
			}
			if (this.activity.adapter != null) {
				DebugLog.error("hatti.dropbox.loader.scroll", "notifydatasetchanged");
				this.activity.adapter.setPathController(this.activity.pathController);
				this.activity.adapter.notifyDataSetChanged();
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (this.activity.adapter != null) {
				this.activity.adapter.setLazyLoad(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Left empty; only scroll state changes are acted on.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
}
