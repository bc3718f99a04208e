/*
 * Holds one row of the Dropbox list: either a wrapped API Entry with a selection flag, or an
 * above-button marker row built without any entry.
 */
package kr.co.rensafen.plugin;

import com.dropbox.client2.DropboxAPI.Entry;

public class DropboxItem {
	private Entry entry;
	private boolean selected;
	private boolean aboveButton;
	
	public DropboxItem(Entry entry) {
		this.entry = entry;
	}
	
	/**
	 * Leaves entry null, so getEntry returns null for marker rows.
	 */
	public DropboxItem(boolean aboveButton) {
		this.aboveButton = aboveButton;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public Entry getEntry() {
		return entry;
	}
	
	public boolean isAboveButton() {
		return aboveButton;
	}
}
