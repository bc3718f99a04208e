/*
 * Reacts to content changes, delivered on the given handler's thread, by clearing the panel's
 * paused flag, but only while the panel is not started.
 */
package kr.co.rensafen.hug.ui.widget;

import android.database.ContentObserver;
import android.os.Handler;

class ContactObserver extends ContentObserver {
	final SourcePannelContact pannel;

	ContactObserver(SourcePannelContact pannel, Handler handler) {
		super(handler);
		this.pannel = pannel;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (!pannel.started) {
			pannel.paused = false;
		}
		super.onChange(selfChange);
	}

}
