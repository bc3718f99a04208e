/*
 * Handles the gallery's capture menu. Item 0 opens the image editor for a new photo and item 1
 * starts the system video recorder. Each choice depends on the gallery's galleryType and
 * limitType, and results return to the gallery under request codes 201 and 202.
 */
package kr.co.rensafen.social.ui.editor;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MenuDialog;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.ImageEditActivity;

class GalleryPickerOptionListener implements MenuDialog.MenuItemSelectListener {

    private final SocialPostAttachmentGallery gallery;

    private final MenuDialog dialog;

    GalleryPickerOptionListener(SocialPostAttachmentGallery gallery, MenuDialog dialog) {
        this.gallery = gallery;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int position) {
        dialog.dismiss();

        // Photo capture runs when galleryType is 0 or limitType is 1 or 4. In any other case the
        // tap does nothing beyond closing the dialog.
        if (0 == position) {
            if (gallery.galleryType == 0
                    || gallery.limitType == 1
                    || gallery.limitType == 4) {

                Intent intent = new Intent(gallery, ImageEditActivity.class);
                intent.putExtra("from", "social");
                // A fresh session key is passed as a one-element array, and "passReqCode" repeats
                // the 201 request code for the editor.
                intent.putExtra("servername", new String[] { TransferItem.createSessionKey() });
                intent.putExtra("passReqCode", 201);
                gallery.startActivityForResult(intent, 201);
            }

        } else if (1 == position) {
            // Video needs galleryType 0. Otherwise limitType 4 shows the allow-limit toast and
            // every other limit shows the gallery-limit toast.
            if (gallery.galleryType == 0) {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // An EXTRA_VIDEO_QUALITY of 0 asks the recorder for low quality.
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                gallery.startActivityForResult(intent, 202);

            } else if (gallery.limitType == 4) {
                Toast.makeText(gallery, R.string.social_post_attachment_allow_limit, Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(gallery, R.string.social_post_attachment_gallery_limit, Toast.LENGTH_SHORT).show();
            }

        }
    }

}
