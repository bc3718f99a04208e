/*
 * Finishes the sticker order screen when the dialog this listens to is cancelled, such as with the
 * back key.
 */
package kr.co.rensafen.ui.setting;

import android.content.DialogInterface;

class StickerOrderCancelListener implements DialogInterface.OnCancelListener {

    final StickerOrderActivity activity;

    StickerOrderCancelListener(final StickerOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }

}
