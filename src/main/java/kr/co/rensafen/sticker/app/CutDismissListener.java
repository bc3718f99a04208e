/*
 * Dismiss handler for a SelfStickerCutActivity dialog. Unless the activity has set
 * pendingPhotoDialog, dismissing the dialog exits the editor.
 */
package kr.co.rensafen.sticker.app;

import android.content.DialogInterface;

class CutDismissListener implements DialogInterface.OnDismissListener {
	
	final SelfStickerCutActivity activity;
	
	CutDismissListener(SelfStickerCutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!activity.pendingPhotoDialog) {
			activity.exitEditor();
		}
	}
}
