/*
 * Click listener that closes the edit page through the host activity's delegate on every click,
 * with no further checks.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

class ExitClickListener implements View.OnClickListener {

    final StickerEditPage page;

    ExitClickListener(StickerEditPage editPage) {
        this.page = editPage;
    }

    public void onClick(View view) {
        this.page.hostActivity.getDelegate().close(this.page);
    }
}
