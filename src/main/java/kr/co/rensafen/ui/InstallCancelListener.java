/*
 * Dialog button handler for StickerCategoryStoreDetail. It dispatches event 1193 on the owner's
 * download request, closes the dialog, shows the install-cancel toast and makes the purchase
 * button clickable again.
 */
package kr.co.rensafen.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import kr.co.rensafen.R;

class InstallCancelListener implements DialogInterface.OnClickListener {
    final StickerCategoryStoreDetail owner;

    InstallCancelListener(StickerCategoryStoreDetail owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The request is passed as both the event target and its payload.
        owner.downloadRequest.dispatchEvent(1193, owner.downloadRequest);
        dialog.dismiss();
        Toast.makeText(owner,
                kr.co.rensafen.client.api.SessionManager.getContext().getString(
                        R.string._st_category_store_detail_install_cancel), Toast.LENGTH_SHORT)
                .show();
        // The purchase button becomes clickable again, so a new purchase can be started after this
        // cancel.
        owner.purchaseButton.setClickable(true);
    }
}
