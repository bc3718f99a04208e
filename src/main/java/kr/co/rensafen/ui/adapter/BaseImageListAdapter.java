package kr.co.rensafen.ui.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters that load images for their rows; mode names the image size that the
 * rows ask the loader for.
 */
public abstract class BaseImageListAdapter extends BaseAdapter {
	protected String mode;

	public void setMode(String mode) {
		this.mode = mode;
	}
}
