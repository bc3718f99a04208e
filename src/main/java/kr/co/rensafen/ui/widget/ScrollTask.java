/*
 * Timer task that reapplies the picker's search filter once enough time has passed since
 * lastUpdateTime, as long as folder contacts exist and expandLimit is positive. Each run that
 * applies the filter also lowers expandLimit.
 */
package kr.co.rensafen.ui.widget;

import java.util.TimerTask;

class ScrollTask extends TimerTask {
	final ContactPickerView pickerView;

	ScrollTask(ContactPickerView pickerView) {
		this.pickerView = pickerView;
	}

	@Override
	public void run() {
		if (pickerView.folderContacts.size() == 0)
			return;
		long time = System.currentTimeMillis();
		if (pickerView.expandLimit <= 0)
			return;
		// refresh at most expandLimit times per second
		if (time - pickerView.lastUpdateTime > 1000 / pickerView.expandLimit) {
			// Example: with expandLimit 5 the task waits more than 200 ms, drops the limit to 1,
			// then waits more than 1000 ms and drops it to 0, after which every run returns early.
			if (pickerView.expandLimit > 2147483547)
				pickerView.expandLimit = 0;
			else if (pickerView.expandLimit > 1)
				pickerView.expandLimit = 1;
			else
				pickerView.expandLimit = pickerView.expandLimit - 1;
			pickerView.lastUpdateTime = time;
			pickerView.applySearchFilter(pickerView.searchText);
		}
	}
}
