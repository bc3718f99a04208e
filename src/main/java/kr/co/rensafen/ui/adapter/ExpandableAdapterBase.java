package kr.co.rensafen.ui.adapter;

import android.widget.BaseExpandableListAdapter;

/** Base of the grouped contact lists (official accounts). */
public abstract class ExpandableAdapterBase extends BaseExpandableListAdapter {
	/** False while the list scrolls: the rows then start no image loads. */
	protected boolean imageLoadingEnabled = true;

	public void setIdle(boolean idle) {
		imageLoadingEnabled = idle;
	}
}
