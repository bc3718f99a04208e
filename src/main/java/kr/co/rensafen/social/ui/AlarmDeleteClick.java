/*
 * Positive-button listener of the alarm delete dialog: it dismisses the dialog, queues deletion of
 * the activity's selected alarm, and clears that selection.
 */
package kr.co.rensafen.social.ui;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.social.controller.SocialTaskQueue;

/**
 * Confirms deleting the selected alarm (dialog 100).
 */
class AlarmDeleteClick implements View.OnClickListener {
	final SocialAlarmListActivity activity;
	private final MessageDialog dialog;

	AlarmDeleteClick(SocialAlarmListActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (activity.alarmData != null) {
			SocialTaskQueue.deleteAlarm(activity.alarmData);
			// Cleared so a repeated click finds no alarm and queues nothing.
			activity.alarmData = null;
		}
	}
}
