/*
 * Applies a list-dialog choice to the gallery's selection, refreshes the adapter with the
 * gallery's items, then closes the dialog.
 */
package kr.co.rensafen.social.ui.editor;

import kr.co.rensafen.library.ListDialog;
import kr.co.rensafen.social.controller.ResultCallback;

class GalleryItemSelectCallback implements ResultCallback {

    private final SocialPostAttachmentGallery gallery;

    private final ListDialog dialog;

    GalleryItemSelectCallback(SocialPostAttachmentGallery gallery, ListDialog dialog) {
        this.gallery = gallery;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int requestCode, Object body, Object argument) {
        int pos = 0;
        // A positive requestCode counts as a 1-based choice, so 3 selects pos 2. Zero or negative
        // passes Integer.MAX_VALUE to setAllSelect.
        if (requestCode > 0) {
            pos = requestCode - 1;
        } else {
            pos = Integer.MAX_VALUE;
        }
        gallery.setAllSelect(pos);
        gallery.adapter.refresh(gallery.items);
        dialog.dismiss();
    }

}
