/*
 * Handles the anybody notice's exit button: each click asks the activity to update its anybody
 * status.
 */
package kr.co.rensafen.hug.ui.chatroom.view;

import android.view.View;

class ExitButtonListener implements View.OnClickListener {

	final AnybodyWaitingInfoUpdater owner;

	ExitButtonListener(AnybodyWaitingInfoUpdater ownerClass) {
		owner = ownerClass;
	}

	@Override
	public void onClick(View v) {
		owner.activityHolder.activity.updateAnybodyStatus();
	}
}
