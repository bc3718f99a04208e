package kr.co.rensafen.sticker.app;

import android.view.View;

/**
 * Confirm handler: hides the save dialog, then asks whether friends may use the sticker; either
 * answer starts the save (ModeOnClickListener, ModeOffClickListener).
 */
class PanelHideRefreshClickListener implements View.OnClickListener {
    final StickerEditPage page;

    PanelHideRefreshClickListener(StickerEditPage page) {
        this.page = page;
    }

    public void onClick(View view) {
        this.page.saveConfirmDialog.hide();
        this.page.showShareConfirm();
    }
}
