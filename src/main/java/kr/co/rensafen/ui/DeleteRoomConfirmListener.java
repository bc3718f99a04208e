/*
 * Starts room deletion from a confirmation dialog, passing the checkbox state to a new
 * DeleteRoomTask, and then closes the dialog.
 */
package kr.co.rensafen.ui;

import android.view.View;
import android.widget.CheckBox;

import kr.co.rensafen.library.MessageDialog;

class DeleteRoomConfirmListener implements View.OnClickListener {

	final DeleteRoomListActivity activity;

	private final CheckBox checkBox;

	private final MessageDialog dialog;

	DeleteRoomConfirmListener(DeleteRoomListActivity activity, CheckBox checkBox, MessageDialog dialog) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The new task replaces whatever deleteTask the activity held before execute starts it.
		this.activity.deleteTask = this.activity.new DeleteRoomTask(this.checkBox.isChecked());
		this.activity.deleteTask.execute();
		// The dialog is dismissed only after the task has started.
		this.dialog.dismiss();
	}

}
