package kr.co.rensafen.ui.widget;

import android.view.View;

/**
 * Footer twin of AddTopViewTask. It has the same guards and layout.
 */
class AddBottomViewTask implements Runnable {
	final ContactPickerView pickerView;
	private final View targetView;

	AddBottomViewTask(ContactPickerView contactpickerview, View view) {
		pickerView = contactpickerview;
		targetView = view;
	}

	@Override
	public void run() {
		if (pickerView.footerContainer == null)
			return;
		if (targetView == null)
			return;
		// addView rejects a child that already has a parent, so a view already attached is
		// skipped.
		if (targetView.getParent() != null)
			return;
		android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(
				-1, -2);
		pickerView.footerContainer.addView(targetView, layoutparams);
	}
}
