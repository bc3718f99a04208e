/*
 * Applies an invitation count to the banner on the UI thread. A positive count sets the text,
 * makes the layout visible and slides it in from the bottom. Zero or a negative count makes the
 * layout INVISIBLE without animation.
 */
package kr.co.rensafen.ui.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import kr.co.rensafen.R;

/** Shows the invitation banner with the given count, or hides it. */
class UnreadCountUpdater implements Runnable {
	final UnreadCountCallback callback;
	
	private final int count;
	
	UnreadCountUpdater(UnreadCountCallback callback, int c) {
		this.callback = callback;
		count = c;
	}

	@Override
	public void run() {
		if (count > 0) {
			// A count of 1 uses the singular string and 2 or more uses the plural one. Both
			// strings receive count as their format argument.
			if (count == 1)
				callback.owner.notificationText.setText(callback.owner.getString(R.string.club_msg_invitation_notification, count));
			else
				callback.owner.notificationText.setText(callback.owner.getString(R.string.club_msg_invitation_notification_multiple, count));
				
			Animation animBottom = AnimationUtils.loadAnimation(callback.owner.getActivity(), R.anim.abc_slide_in_bottom);
			callback.owner.notificationLayout.setVisibility(View.VISIBLE);
			callback.owner.notificationLayout.startAnimation(animBottom);
		} else {
			callback.owner.notificationLayout.setVisibility(View.INVISIBLE);
		}
	}
	
}
