package kr.co.rensafen.social.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import kr.co.rensafen.social.ui.widget.AlarmListFragment;

/**
 * Refreshes the alarm screen's pages on the main thread after a list load (what 2: invitations,
 * 5: club news). A pending refresh of a kind can be dropped before another is requested.
 */
class AlarmListUpdater extends Handler {
	final SocialAlarmListActivity activity;

	AlarmListUpdater(SocialAlarmListActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	void removeUpdate(int what) {
		removeMessages(what);
	}

	void requestUpdate(int what, int count) {
		sendMessage(obtainMessage(what, count, 0));
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing() || activity.pagerAdapter == null) {
			return;
		}
		for (int i = 0; i < activity.pagerAdapter.getCount(); i++) {
			AlarmListFragment page = activity.pagerAdapter.getFragmentAt(i);
			if (page != null && page.getView() != null) {
				page.notifyDataChanged();
			}
		}
	}
}
