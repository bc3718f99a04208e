package kr.co.rensafen.sticker.app;

import android.view.View;

/**
 * Turns the mode off, closes the mode dialog, then reapplies the mode.
 */
class ModeOffClickListener implements View.OnClickListener {
    final StickerEditPage page;

    ModeOffClickListener(StickerEditPage page) {
        this.page = page;
    }

    public void onClick(View view) {
        // The flag must be set before runAfterModeReset so that the save reads the new value.
        this.page.loopEnabled = false;
        this.page.shareConfirmDialog.hide();
        this.page.runAfterModeReset();
    }
}
