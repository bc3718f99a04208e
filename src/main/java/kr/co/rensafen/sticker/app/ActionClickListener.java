/*
 * Click listener that asks the edit page to show its save confirmation dialog on every click.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final StickerEditPage page;

    ActionClickListener(StickerEditPage editPage) {
        this.page = editPage;
    }

    public void onClick(View view) {
        this.page.showSaveConfirm();
    }
}
