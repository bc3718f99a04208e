/*
 * Catches the back key before the keyboard handles it. If the sticker panel exists and is shown,
 * it toggles the panel and consumes the key; otherwise it returns false and back proceeds
 * normally.
 */
package kr.co.rensafen.social.ui.editor;

import android.view.KeyEvent;

import kr.co.rensafen.library.EmoticonEditText;

class PostBackKeyListener implements EmoticonEditText.EmoticonKeyPreImeListener {

    private final SocialPostActivity activity;

    PostBackKeyListener (SocialPostActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onPreImeKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && activity.stickerPanel != null && activity.stickerShown) {
            activity.toggleStickerPanel();
            return true;
        }
        return false;
    }

}
