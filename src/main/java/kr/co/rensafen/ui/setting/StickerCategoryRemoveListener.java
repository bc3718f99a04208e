/*
 * When clicked, removes a sticker category from the saved category list. If the pack is owned, it
 * also removes the category from the order list and hides the pack, then closes the dialog.
 */
package kr.co.rensafen.ui.setting;

import android.os.Bundle;
import android.view.View;

import kr.co.rensafen.emoticon.StickerManager;
import kr.co.rensafen.library.MessageDialog;
import kr.co.rensafen.library.PrefManager;

class StickerCategoryRemoveListener implements View.OnClickListener {
    final StickerOrderActivity activity;
    private final Bundle bundle;
    private final MessageDialog dialog;

    StickerCategoryRemoveListener(StickerOrderActivity activity, Bundle bundle, MessageDialog dialog) {
        this.activity = activity;
        this.bundle = bundle;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String category = bundle.getString("category");
        boolean owned = StickerManager.getInstance().isOwned(category);
        // The saved list joins categories, each preceded by "|". For example, "|a|b|c" with "|b"
        // removed becomes "|a|c".
        String categories = PrefManager.getInstance().getString(
                activity.getApplicationContext(),
                "Sticker.Category.List", null).replace("|" + category, "");
        PrefManager.getInstance().putString(activity.getApplicationContext(),
                "Sticker.Category.List", categories);
        // The saved list is rewritten for every category, but the order list and the pack change
        // only for owned ones.
        if (owned) {
            activity.stickerOrder.remove(category);
            StickerManager.getInstance().hidePack(category);
            activity.stickerAdapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }
}
