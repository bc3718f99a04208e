/*
 * Tells the alarm list adapter its data changed; when the activity has no adapter yet, it does
 * nothing.
 */
package kr.co.rensafen.social.ui;

class AlarmAdapterRefreshRunnable implements Runnable {

	final SocialAlarmListActivity activity;

	AlarmAdapterRefreshRunnable(SocialAlarmListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
