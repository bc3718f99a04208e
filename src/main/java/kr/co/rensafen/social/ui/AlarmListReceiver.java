/*
 * Refreshes the social alarm list screen when one of three social broadcasts arrives, but only
 * while the activity's pager adapter exists. It tells the fragments at positions 0 and 1 that
 * their data changed. It then submits a request that depends on the visible page, using a stored
 * time value that defaults to 0, and finally notifies the adapter.
 */
package kr.co.rensafen.social.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.EventNames;
import kr.co.rensafen.client.controller.ControllerDispatcher;
import kr.co.rensafen.library.PrefManager;

class AlarmListReceiver extends BroadcastReceiver {
	
	final SocialAlarmListActivity activity;
	
	AlarmListReceiver(SocialAlarmListActivity instance) {
		this.activity = instance;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String name = intent.getAction();
		
		if (name != null && (name.equals(EventNames.socialAlarmListInvalidate) ||
				name.equals(EventNames.socialAlarmListRefresh) || name.equals(EventNames.socialInvitationListRefresh))) {
			if (activity.pagerAdapter != null) {
				// The loop covers exactly two positions, so getFragmentAt must return a fragment
				// for both 0 and 1.
				for (int i = 0; i < 2; i++) {
					activity.pagerAdapter.getFragmentAt(i).notifyDataChanged();
				}
				int socialLatest = PrefManager.getInstance().getInt2(activity, 
						"pref.social.alarm.i.l.time", 0);
				int alarmLatest = PrefManager.getInstance().getInt2(activity, 
						"pref.social.alarm.l.time", 0);
				
				// Page 0 submits request 2 with the pref.social.alarm.i.l.time value and an
				// AlarmListResultCallback; any other page submits request 5 with the
				// pref.social.alarm.l.time value and a SocialInviteTabCallback.
				if (activity.viewPager.getCurrentItem() == 0) {
					
					ControllerDispatcher.submitIntCallback(2, 
							socialLatest, new AlarmListResultCallback(this));
					
				} else {
					
					ControllerDispatcher.submitIntCallback(5, 
							alarmLatest, new SocialInviteTabCallback(this));
					
				}
				activity.pagerAdapter.notifyDataSetChanged();
			}
		}
	}
}
