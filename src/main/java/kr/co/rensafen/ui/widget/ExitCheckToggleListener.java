/*
 * Click listener for the exit dialog's button that flips the dialog's checkbox, but only when the
 * clicked view contains that checkbox.
 */
package kr.co.rensafen.ui.widget;

import android.view.View;
import android.widget.CheckBox;

import kr.co.rensafen.R;

class ExitCheckToggleListener implements View.OnClickListener {
	final ChatFragmentFactory fragment;
	private final CheckBox checkBox;
	ExitCheckToggleListener(ChatFragmentFactory fragment, CheckBox box) {
		this.fragment = fragment;
		this.checkBox = box;
	}
	@Override
	public void onClick(View v) {
		if(v.findViewById(R.id.chk_exit_room) != null){
			checkBox.setChecked(!checkBox.isChecked());
		}
	}
}
