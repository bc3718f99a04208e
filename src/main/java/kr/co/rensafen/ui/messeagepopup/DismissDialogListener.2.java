package kr.co.rensafen.ui.messeagepopup;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final MessagePopupStickerActivity activity;

	DismissDialogListener(MessagePopupStickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any exception from dismiss is caught and dropped, so this button never throws.
		try {
			dialog.dismiss();
		} catch(Exception e) {}
	}
}
