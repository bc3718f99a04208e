/*
 * Bridges adapter notifications into HorizontalListView: both callbacks clear the running-low flag
 * and the pressed child, then invalidate and request layout so the list redraws.
 */
package kr.co.rensafen.library;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {
	final HorizontalListView listView;

	AdapterDataObserver(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		listView.dataChanged = true;
		listView.hasNotifiedRunningLowOnData = false;

		listView.unpressTouchedChild();

		listView.invalidate();
		listView.requestLayout();
	}

	@Override
	public void onInvalidated() {
		listView.hasNotifiedRunningLowOnData = false;
		listView.unpressTouchedChild();
		// Unlike onChanged, this calls reset(), which discards the view's state instead of
		// flagging a rebuild.
		listView.reset();
		listView.invalidate();
		listView.requestLayout();
	}

}
