/*
 * A Runnable that keeps a folder map and search text from construction and passes them to the
 * picker's updateContacts when run, so the update can happen later.
 */
package kr.co.rensafen.ui.widget;

import java.util.LinkedHashMap;

class FolderUpdateTask implements Runnable {
	final ContactPickerView pickerView;
	private final LinkedHashMap folders;
	private final String searchText;

	FolderUpdateTask(ContactPickerView pickerView, LinkedHashMap folders, String searchText) {
		this.pickerView = pickerView;
		this.folders = folders;
		this.searchText = searchText;
	}

	@Override
	public void run() {
		pickerView.updateContacts(folders, searchText);
	}
}
