/*
 * Cancel listener that does nothing when the dialog it is attached to is cancelled.
 */
package kr.co.rensafen.sticker.app;

import android.content.DialogInterface;

class EmptyCancelListener implements DialogInterface.OnCancelListener {
    final StickerEditPage page;

    EmptyCancelListener(StickerEditPage page) {
        this.page = page;
    }

    public void onCancel(DialogInterface dialog) {
    }
}
