/*
 * Dismiss listener that clears the edit page's progressDialog reference once that dialog is
 * dismissed, whatever dismissed it.
 */
package kr.co.rensafen.sticker.app;

import android.content.DialogInterface;

class ClearDialogOnDismissListener implements DialogInterface.OnDismissListener {
    final StickerEditPage page;

    ClearDialogOnDismissListener(StickerEditPage page) {
        this.page = page;
    }

    public void onDismiss(DialogInterface dialog) {
        this.page.progressDialog = null;
    }
}
