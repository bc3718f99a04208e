package kr.co.rensafen.ui.widget;

import java.util.LinkedHashMap;

/**
 * Keeps the folder map and search text given at construction, so a later run applies exactly those
 * values.
 */
class FolderUpdateTask implements Runnable {
	final ContactPickerView pickerView;
	private final LinkedHashMap folders;
	private final String searchText;

	FolderUpdateTask(ContactPickerView contactpickerview, LinkedHashMap linkedhashmap, String s) {
		pickerView = contactpickerview;
		folders = linkedhashmap;
		searchText = s;
	}

	@Override
	public void run() {
		pickerView.updateContacts(folders, searchText);
	}
}
