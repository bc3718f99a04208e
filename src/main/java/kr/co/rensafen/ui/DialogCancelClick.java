/*
 * Click handler that closes the Dialog stored as the clicked view's tag.
 */
package kr.co.rensafen.ui;

import android.app.Dialog;
import android.view.View;

class DialogCancelClick implements View.OnClickListener {
	
	final ProfileActivity activity;
	DialogCancelClick(ProfileActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
        // The view's tag must hold a Dialog; any other tag type fails this cast, and a null tag
        // fails on dismiss.
        Dialog dialog = (Dialog)v.getTag();
        dialog.dismiss();
	}

}
