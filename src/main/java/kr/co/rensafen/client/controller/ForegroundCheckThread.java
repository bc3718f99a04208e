/*
 * Background thread that waits three seconds, then checks whether the top activity of the most
 * recent running task belongs to this app. If it does, it asks the contact sync manager for a sync
 * with the forced flag set.
 */
package kr.co.rensafen.client.controller;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

class ForegroundCheckThread extends Thread {
	private final Context context;

	ForegroundCheckThread(String name, Context context) {
		super(name);
		this.context = context;
	}

	@Override
	public void run() {
		try {
			// An interrupt only cuts the wait short; the foreground check below still runs.
			Thread.sleep(3000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list.size() > 0) {
			ActivityManager.RunningTaskInfo taskInfo = list.get(0);

			boolean resetFollowTaskOnly = false;

			if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
				resetFollowTaskOnly = true;
			}

			if (resetFollowTaskOnly) // 화면에 RensaFen Activity가 나오면
			{
				ContactSyncManager.syncIfDueOrForced(context, true);
			}
		}
		super.run();
	}// end of run()

}
