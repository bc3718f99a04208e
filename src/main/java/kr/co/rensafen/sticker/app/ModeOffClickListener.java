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
        // The flag must be set before applyMode so that it reads the new value.
        this.page.modeOn = false;
        this.page.modeDialog.hide();
        this.page.applyMode();
    }
}
