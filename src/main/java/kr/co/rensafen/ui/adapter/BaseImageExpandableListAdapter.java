package kr.co.rensafen.ui.adapter;

import android.widget.BaseExpandableListAdapter;

/**
 * Base of the expandable lists that show profile thumbnails. While imageLoadEnabled is false the
 * rows show only what is cached and start no image loads.
 */
public abstract class BaseImageExpandableListAdapter extends BaseExpandableListAdapter {
	protected boolean imageLoadEnabled = true;
}
