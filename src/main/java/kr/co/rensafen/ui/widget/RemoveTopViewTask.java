/*
 * A Runnable that removes one view from the picker's header container when run; it does nothing if
 * the container or the view is null.
 */
package kr.co.rensafen.ui.widget;

import android.view.View;

class RemoveTopViewTask implements Runnable {
	final ContactPickerView pickerView;
	private final View targetView;

	RemoveTopViewTask(ContactPickerView pickerView, View targetView) {
		this.pickerView = pickerView;
		this.targetView = targetView;
	}

	@Override
	public void run() {
		if (pickerView.headerContainer == null)
			return;
		if (targetView == null) {
			return;
		} else {
			pickerView.headerContainer.removeView(targetView);
			return;
		}
	}
}
