/*
 * Writes the given text to the gallery's count label and shows the selection panel only for a
 * positive count.
 */
package kr.co.rensafen.social.ui.editor;

import android.view.View;

class GalleryCountRunnable implements Runnable {

    private final SocialPostAttachmentGallery gallery;

    private final String text;
    
    private final int nCount;

    GalleryCountRunnable(SocialPostAttachmentGallery gallery, String text, int cnt) {
        this.gallery = gallery;
        this.text = text;
        this.nCount = cnt;
    }

    @Override
    public void run() {
        gallery.countText.setText(text);
        // Zero or negative counts hide the panel with INVISIBLE, which keeps its space so the
        // layout does not shift.
        if(nCount > 0){
        	gallery.selectionPanel.setVisibility(View.VISIBLE);
        }else{
        	gallery.selectionPanel.setVisibility(View.INVISIBLE);        	
        }
        
    }
}
