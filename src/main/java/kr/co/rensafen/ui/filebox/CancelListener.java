/*
 * Closes the owning FileBoxActions' shared confirmation dialog when the cancel button is tapped.
 */
package kr.co.rensafen.ui.filebox;

import android.view.View;

class CancelListener implements View.OnClickListener{

	final FileBoxActions owner;

	CancelListener(FileBoxActions disk) {
		this.owner = disk;
	}
	
	@Override
	public void onClick(View view) {
		owner.confirmDialog.dismiss();
	}

}
