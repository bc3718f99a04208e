/*
 * Dismisses the MessageDialog given at construction on any click, ignoring the clicked view and
 * leaving the sticker order screen open.
 */
package kr.co.rensafen.ui.setting;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class StickerOrderDismissClickListener implements View.OnClickListener {

    private final MessageDialog dialog;
    final StickerOrderActivity activity;

    StickerOrderDismissClickListener(final StickerOrderActivity activity, final MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }

}
