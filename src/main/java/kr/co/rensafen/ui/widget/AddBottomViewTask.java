/*
 * A Runnable that adds one view to the picker's footer container at full width and content height,
 * and does nothing if the container or the view is null.
 */
package kr.co.rensafen.ui.widget;

import android.view.View;
import android.view.ViewGroup;

class AddBottomViewTask implements Runnable {
	final ContactPickerView pickerView;
	private final View targetView;

	AddBottomViewTask(ContactPickerView pickerView, View targetView) {
		this.pickerView = pickerView;
		this.targetView = targetView;
	}

	@Override
	public void run() {
		if (pickerView.footerContainer == null)
			return;
		if (targetView == null)
			return;
		// A view that already has a parent is left where it is, since addView throws for a child
		// that is attached elsewhere.
		if (targetView.getParent() != null)
			return;
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pickerView.footerContainer.addView(targetView, params);
	}
}
