/*
 * Timer task for SocialUploadManager: while the owner's uploading flag is set, each run publishes
 * progress state 1; once it clears, it cancels notification 1004 and the owner's current progress
 * task.
 */
package kr.co.rensafen.social.controller;

import java.util.TimerTask;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.ui.AlarmNotifier;

class ProgressTimerTask extends TimerTask {
	
	final SocialUploadManager owner;
	
    ProgressTimerTask(SocialUploadManager owner) {
        super();
        this.owner = owner;
    }

	@Override
	public void run() {
		if (owner.uploading == false) {
			int[] nids = { 1004 };
			AlarmNotifier.cancelIds(nids);
			DebugLog.error("hatti.club.noti", "timer kill");
			owner.progressTask.cancel();
		} else {
			SocialUploadManager.getInstance().publishState(1);
		}
	}

}
