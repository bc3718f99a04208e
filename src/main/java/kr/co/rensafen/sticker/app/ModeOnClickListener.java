package kr.co.rensafen.sticker.app;

import android.view.View;

/**
 * Turns the mode on, closes the mode dialog, then reapplies the mode.
 */
class ModeOnClickListener implements View.OnClickListener {
    final StickerEditPage page;

    ModeOnClickListener(StickerEditPage page) {
        this.page = page;
    }

    public void onClick(View view) {
        // The flag is set before runAfterModeReset, whose save reads it.
        this.page.loopEnabled = true;
        this.page.shareConfirmDialog.hide();
        this.page.runAfterModeReset();
    }
}
