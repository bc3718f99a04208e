/*
 * Sets the gallery's title label to the string captured at construction whenever this runs.
 */
package kr.co.rensafen.social.ui.editor;

class GalleryTextRunnable implements Runnable {

    private final SocialPostAttachmentGallery gallery;

    private final String text;

    GalleryTextRunnable(SocialPostAttachmentGallery gallery, String text) {
        this.gallery = gallery;
        this.text = text;
    }

    @Override
    public void run() {
        gallery.titleText.setText(text);
    }

}
