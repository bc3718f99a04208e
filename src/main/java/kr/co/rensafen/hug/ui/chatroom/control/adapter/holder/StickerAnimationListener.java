/*
 * Receives start and end events from a SelfStickerView animation; both handlers are empty, and the
 * StickerBinder reference is not read.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import kr.co.rensafen.sticker.ui.SelfStickerView;

    class StickerAnimationListener implements SelfStickerView.AnimationListener {
        
        final StickerBinder outer;
    
        StickerAnimationListener(StickerBinder outer) {
            this.outer = outer;
        }
    
        @Override
        public void onAnimationStart() {
        }
    
        @Override
        public void onAnimationEnd() {
        }
    }
