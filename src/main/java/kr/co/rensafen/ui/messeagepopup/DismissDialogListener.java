/*
 * Dialog button listener that closes the dialog it belongs to, whichever button was pressed.
 */
package kr.co.rensafen.ui.messeagepopup;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DismissDialogListener implements
		OnClickListener {
	DismissDialogListener(MessagePopupStickerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Any exception from dismiss is swallowed, so the click never propagates a failure.
		try {
			dialog.dismiss();
		} catch(Exception e) {}
	}
	
	final MessagePopupStickerActivity activity;
}
