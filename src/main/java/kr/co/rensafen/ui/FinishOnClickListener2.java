/*
 * Dialog button handler that finishes the activity held by a
 * StickerCategoryStoreActivity.LoadStickersTask, whichever button index was pressed.
 */
package kr.co.rensafen.ui;

import android.content.DialogInterface;

class FinishOnClickListener2 implements DialogInterface.OnClickListener {
    final StickerCategoryStoreActivity.LoadStickersTask owner;

    FinishOnClickListener2(StickerCategoryStoreActivity.LoadStickersTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();
    }
}
