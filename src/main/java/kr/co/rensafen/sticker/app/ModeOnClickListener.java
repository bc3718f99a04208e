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
        // The flag is set before applyMode, which reads it.
        this.page.modeOn = true;
        this.page.modeDialog.hide();
        this.page.applyMode();
    }
}
