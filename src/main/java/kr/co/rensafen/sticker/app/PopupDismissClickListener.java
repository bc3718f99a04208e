/*
 * Click listener that hides the help popup with GONE and stores true under selfsticker.popup.5,
 * the flag that ResetPopupFlagsRunnable sets back to false.
 */
package kr.co.rensafen.sticker.app;

import android.view.View;

import kr.co.rensafen.R;
import kr.co.rensafen.library.PrefManager;

class PopupDismissClickListener implements View.OnClickListener {
    final StickerEditPage page;

    PopupDismissClickListener(StickerEditPage page) {
        this.page = page;
    }

    public void onClick(View view) {
        this.page.hostActivity.findViewById(R.id.popup).setVisibility(View.GONE);
        PrefManager.getInstance().putBoolean(this.page.hostActivity, "selfsticker.popup.5", true);
    }
}
