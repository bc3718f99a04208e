/*
 * Delayed follow-up to a room tap that tells the owner's action listener about a header click. It
 * passes the view only when it is the close image, otherwise null.
 */
package kr.co.rensafen.social.ui.roomitem;

import android.view.View;

import kr.co.rensafen.R;

class RoomClickRunnable implements Runnable {
	final RoomClickListener listener;
	private final View view;
	RoomClickRunnable(RoomClickListener listener, View view) {
		this.listener = listener;
		this.view = view;
	}

	@Override
	public void run() {
		if(listener.owner.actionListener != null) {
			listener.owner.actionListener.onHeaderClick(view.getId() == R.id.img_close ? view : null);
		}
	}
}
