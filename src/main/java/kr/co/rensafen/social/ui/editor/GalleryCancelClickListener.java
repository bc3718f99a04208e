/*
 * Closes the gallery as cancelled. It dismisses the dialog, adds the "s.finish" flag to the
 * gallery's own intent, returns that intent with RESULT_CANCELED, and finishes.
 */
package kr.co.rensafen.social.ui.editor;

import android.app.Activity;
import android.view.View;

import kr.co.rensafen.library.MessageDialog;

class GalleryCancelClickListener implements View.OnClickListener {

    private final SocialPostAttachmentGallery gallery;

    private final MessageDialog dialog;

    GalleryCancelClickListener(SocialPostAttachmentGallery gallery, MessageDialog dialog) {
        this.gallery = gallery;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        gallery.getIntent().putExtra("s.finish", true);
        gallery.setResult(Activity.RESULT_CANCELED, gallery.getIntent());
        gallery.finish();
    }

}
