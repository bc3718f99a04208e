/*
 * Click listener that hides the edit page's existConfirmDialog whenever it is clicked.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

class HideClickListener implements View.OnClickListener {
    final StickerEditPage page;

    HideClickListener(StickerEditPage page) {
        this.page = page;
    }

    public void onClick(View view) {
        this.page.existConfirmDialog.hide();
    }
}
