package kr.co.rensafen.ui.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters that show profile thumbnails. While imageLoadingEnabled is false the
 * rows show only what is cached and start no image loads.
 */
public abstract class ContactAdapterBase extends BaseAdapter {
	protected boolean imageLoadingEnabled = true;
}
