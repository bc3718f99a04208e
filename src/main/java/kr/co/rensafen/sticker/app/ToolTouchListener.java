/*
 * Touch handler for the tool area that returns true for every event, so no touch passes on; only
 * ACTION_UP does work, committing an active text layer first, otherwise leaving stamp mode.
 */
package kr.co.rensafen.sticker.app;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch. On ACTION_UP it closes the color panel, or else the stamp panel.
 */
class ToolTouchListener implements View.OnTouchListener {
    final StickerEditPage page;

    ToolTouchListener(StickerEditPage page) {
        this.page = page;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.page.textInputActive) {
                // The text commit ends handling, so the stamp panel stays open on this touch.
                this.page.commitTextLayer(true);
                return true;
            }
            if (this.page.inputType == StickerEditPage.InputType.STAMP) {
                this.page.hideStampPanel();
                this.page.inputType = StickerEditPage.InputType.NORMAL;
            }
        }
        return true;
    }
}
