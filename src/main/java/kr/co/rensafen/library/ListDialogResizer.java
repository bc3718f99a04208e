/*
 * Caps a ListDialog's window height after layout. The cap is the display height minus 196 dp, but
 * never less than 300 dp; an 800 dp display gives 604 dp, and a 400 dp display gives 300 dp.
 */
package kr.co.rensafen.library;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

class ListDialogResizer implements Runnable {
	final ListDialog dialog;
	private final View decorView;
	private final Window window;
	
	ListDialogResizer(ListDialog dialog, View decorView, Window window) {
		this.dialog = dialog;
		this.decorView = decorView;
		this.window = window;
	}
	
	@Override
	public void run() {
		decorView.getWidth();
		int h = decorView.getHeight();
		int maxHeight = window.getWindowManager()
				.getDefaultDisplay().getHeight();

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(window.getAttributes());

		maxHeight = Math
				.max(maxHeight
						- ViewUtils.dpToPx(dialog.getContext(), 196),
						ViewUtils.dpToPx(dialog.getContext(), 300));

		// The cap is applied when the content is taller than it, or when the list has fewer child
		// views than adapter rows, meaning some rows don't fit. Otherwise the laid-out height
		// stays.
		if (h > maxHeight) {
			params.height = maxHeight;
			window.setAttributes(params);
		} else if (dialog.listView.getChildCount() < dialog.listView.getAdapter()
				.getCount()) {
			params.height = maxHeight;
			window.setAttributes(params);
		}
	}
}
