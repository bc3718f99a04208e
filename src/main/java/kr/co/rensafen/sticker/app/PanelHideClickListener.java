/*
 * Click listener that hides the edit page's save confirmation dialog without taking any other
 * action.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

class PanelHideClickListener implements View.OnClickListener {

    final StickerEditPage page;

    PanelHideClickListener(StickerEditPage editPage) {
        this.page = editPage;
    }

    public void onClick(View view) {
        this.page.saveConfirmDialog.hide();
    }
}
