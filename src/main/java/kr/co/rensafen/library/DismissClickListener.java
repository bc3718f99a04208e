/*
 * Dialog button listener that only dismisses the dialog it was clicked in.
 */
package kr.co.rensafen.library;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
