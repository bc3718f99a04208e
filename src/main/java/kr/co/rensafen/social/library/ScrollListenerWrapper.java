/*
 * Chains scroll callbacks so that the owning RefreshableListView's own tracking runs before the
 * caller's listener. The list installs this wrapper whenever a non-null listener is set.
 */
package kr.co.rensafen.social.library;

import android.widget.AbsListView;

class ScrollListenerWrapper implements AbsListView.OnScrollListener {
	private final AbsListView.OnScrollListener delegate;
	final RefreshableListView owner;

	ScrollListenerWrapper(RefreshableListView owner, AbsListView.OnScrollListener delegate) {
		this.owner = owner;
		this.delegate = delegate;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The owner goes first, so the caller's listener sees the visible range and speed already
		// updated.
		owner.self.onScrollStateChanged(view, scrollState);
		delegate.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		owner.self.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
