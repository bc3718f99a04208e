/*
 * Global layout listener that fits the message popup inside the root: a popup taller than the root
 * is clamped to the root height, so 950 px inside 800 px becomes 800 px, and a shorter one is
 * reset to the message_popup_height dimension.
 */
package kr.co.rensafen.ui.messeagepopup;

import android.view.ViewTreeObserver;

import kr.co.rensafen.R;

class PopupHeightAdjuster implements
		ViewTreeObserver.OnGlobalLayoutListener {

	PopupHeightAdjuster(MessagePopupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		if (activity.rootLayout == null
				|| activity.rootLayout.getLayoutParams() == null) {

		} else {
			final int rootHeight = activity.rootLayout.getHeight();
			final int popupHeight = activity.popupLayout.getHeight();
			if (popupHeight > rootHeight) {
				activity.popupLayout.getLayoutParams().height = rootHeight;
				activity.popupLayout.requestLayout();
			} else if (popupHeight < rootHeight) {
				final int messagePopupHeight = (int) activity.getResources()
						.getDimension(R.dimen.message_popup_height);
				// Layout is requested only when the height actually changes, since each request
				// triggers another global layout pass.
				if (activity.popupLayout.getLayoutParams().height != messagePopupHeight) {
					activity.popupLayout.getLayoutParams().height = messagePopupHeight;
					activity.popupLayout.requestLayout();
				}

			}
		}
	}
	
	final MessagePopupActivity activity;
}
