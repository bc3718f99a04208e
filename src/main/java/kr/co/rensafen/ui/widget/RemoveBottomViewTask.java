/*
 * A Runnable that removes one view from the picker's footer container when run; it does nothing if
 * the container or the view is null.
 */
package kr.co.rensafen.ui.widget;

import android.view.View;

class RemoveBottomViewTask implements Runnable {
	final ContactPickerView pickerView;
	private final View targetView;

	RemoveBottomViewTask(ContactPickerView pickerView, View targetView) {
		this.pickerView = pickerView;
		this.targetView = targetView;
	}

	@Override
	public void run() {
		if (pickerView.footerContainer == null)
			return;
		if (targetView == null) {
			return;
		} else {
			pickerView.footerContainer.removeView(targetView);
			return;
		}
	}
}
