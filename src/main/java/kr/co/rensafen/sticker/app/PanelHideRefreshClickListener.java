package kr.co.rensafen.sticker.app;

import android.view.View;

/**
 * Confirm handler: hides the save dialog, then starts the save.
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
