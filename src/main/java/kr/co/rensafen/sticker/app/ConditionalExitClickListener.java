package kr.co.rensafen.sticker.app;

import android.view.View;

/**
 * Back-button handler: closes the page only when closeActiveInput has not consumed the press.
 */
class ConditionalExitClickListener implements View.OnClickListener {
    final StickerEditPage page;

    ConditionalExitClickListener(StickerEditPage page) {
        this.page = page;
    }

    public void onClick(View view) {
        if (!this.page.closeActiveInput())
            this.page.hostActivity.getDelegate().close(this.page);
    }
}
