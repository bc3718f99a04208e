/*
 * Flips a given CheckBox when a view is clicked, but only if the clicked view contains the
 * chk_exit_room view.
 */
package kr.co.rensafen.ui;

import android.view.View;
import android.widget.CheckBox;

import kr.co.rensafen.R;

class DeleteRoomCheckToggleListener implements View.OnClickListener {

	final DeleteRoomListActivity activity;

	private final CheckBox checkBox;

	DeleteRoomCheckToggleListener(DeleteRoomListActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		// findViewById also matches the clicked view itself, so a click on the checkbox row counts
		// too.
		if (v.findViewById(R.id.chk_exit_room) != null) {
			this.checkBox.setChecked(!this.checkBox.isChecked());
		}
	}

}
