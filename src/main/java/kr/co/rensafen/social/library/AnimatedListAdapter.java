/*
 * Wraps another ListAdapter and forwards every call to it unchanged, except that getView may start
 * a slide-in animation on a recycled row before handing it to the wrapped adapter.
 * RefreshableListView installs the wrapper from setAdapter. getView reads that list's
 * scrollAnimationEnabled, firstVisibleItem, lastVisibleItem and scrollSpeed, which its onScroll
 * keeps current.
 */
package kr.co.rensafen.social.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import kr.co.rensafen.client.api.SessionManager;

class AnimatedListAdapter implements ListAdapter {
	private final ListAdapter adapter;
	final RefreshableListView owner;

	AnimatedListAdapter(RefreshableListView owner, ListAdapter adapter) {
		this.owner = owner;
		this.adapter = adapter;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public boolean isEmpty() {
		return adapter.isEmpty();
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Below SDK 16, or with animation switched off, rows pass straight through with no
		// animation work.
		if (SessionManager.sdkVersion <= 15 || !owner.scrollAnimationEnabled) {
			return adapter.getView(position, convertView, parent);
		}

		// Only recycled views are animated; a null convertView means the wrapped adapter builds a
		// new view, which appears without a slide.
		if (convertView != null) {
			// scrollSpeed counts first-item changes per second, so the slide plays only on slow
			// scrolls: a change 50 ms after the previous one gives 20 and animates, one after 25
			// ms gives 40 and does not. The row at lastVisibleItem is the one entering from below,
			// and rows above firstVisibleItem enter from the top.
			if (position == owner.lastVisibleItem && owner.scrollSpeed < 30) {
				convertView.startAnimation(owner.getBottomShowAnimation());
			} else if (position < owner.firstVisibleItem && owner.scrollSpeed < 30) {
				convertView.startAnimation(owner.getTopShowAnimation());
			} else {
				// Stops any slide still attached to the recycled view so it does not carry into
				// its new position.
				convertView.clearAnimation();
			}
		}
		return adapter.getView(position, convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}
}
