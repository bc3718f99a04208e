/*
 * Listens for contact-change broadcasts and collapses the picker after they stop. waitTicks is -1
 * while idle and counts up from 0 while a DelayedRefreshTask thread is waiting, so bursts of
 * broadcasts share one thread.
 */
package kr.co.rensafen.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.rensafen.EventNames;

class RefreshReceiver extends BroadcastReceiver {
	int waitTicks = -1;
	final RecommendFriendFragment fragment;
	
	RefreshReceiver(RecommendFriendFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(EventNames.contactChangeData)) {
			// start one delayed refresh; later broadcasts only restart its countdown
			if (waitTicks == -1) {
				waitTicks = 0;
				new Thread(new DelayedRefreshTask(this)).start();
			} else {
				waitTicks = 0;
			}
		}
		
	}
}
