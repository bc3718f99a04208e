/*
 * Only dismisses the message dialog on tap. The gallery stays open with its selection unchanged.
 */
package kr.co.rensafen.social.ui.editor;

import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class GalleryDismissClickListener implements View.OnClickListener {

    private final SocialPostAttachmentGallery gallery;

    private final MessageDialog dialog;

    GalleryDismissClickListener(SocialPostAttachmentGallery gallery, MessageDialog dialog) {
        this.gallery = gallery;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
