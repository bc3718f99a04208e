/*
 * Touch listener that consumes every touch event by returning true, so the view's own touch
 * handling never runs.
 */
package kr.co.rensafen.ui.widget;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener implements android.view.View.OnTouchListener {
	final ContactPickerView pickerView;

	TouchBlockListener(ContactPickerView pickerView) {
		this.pickerView = pickerView;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
