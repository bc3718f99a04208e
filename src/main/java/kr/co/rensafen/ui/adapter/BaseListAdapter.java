package kr.co.rensafen.ui.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters that key their rows by position.
 */
public abstract class BaseListAdapter extends BaseAdapter {

	@Override
	public long getItemId(int position) {
		return position;
	}
}
