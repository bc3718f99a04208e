/*
 * Reacts to the intent's integer "action" extra: 1011 hands the alarm to the activity on the main
 * thread, while 1010 detaches the pager, clears the popup message list and finishes the activity.
 * Other values, including a missing extra read as 0, are ignored.
 */
package kr.co.rensafen.ui.messeagepopup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import kr.co.rensafen.ui.DataContainer;

class MessagePopupReceiver extends BroadcastReceiver {
	MessagePopupReceiver(MessagePopupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (intent.getIntExtra("action", 0)) {
		case 1011:
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				activity.handleAlarm(context, intent);
			} else {
				// Off the main thread the call is posted to the main looper, where
				// ReceiverDispatchRunnable runs it only if the activity still has a wake lock.
				final Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new ReceiverDispatchRunnable(this, context,
						intent));
			}
			break;
		case 1010:
			activity.viewPager.setAdapter(null);
			DataContainer.clearPopupMessageList();
			if (activity.pagerAdapter != null)
				activity.pagerAdapter.notifyDataSetChanged();
			activity.finish();
			break;
		}
	}
	
	final MessagePopupActivity activity;
}
