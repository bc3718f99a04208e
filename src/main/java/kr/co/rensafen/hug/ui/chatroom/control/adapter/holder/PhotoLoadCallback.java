/*
 * On any load result, ignoring its arguments, hides the photo-sticker loading view and tags the
 * image with -1L under the sticker key, through the PhotoBinder's current holder.
 */
package kr.co.rensafen.hug.ui.chatroom.control.adapter.holder;

import android.view.View;

import kr.co.rensafen.R;
import kr.co.rensafen.social.controller.ResultCallback;

   class PhotoLoadCallback implements ResultCallback {
       
        final PhotoBinder outer;
        
        PhotoLoadCallback(PhotoBinder outer) {
            this.outer = outer;
        }
    
        @Override
        public void onResult(int n, Object bmp, Object msg) {
            outer.holder.getHubListener().getPhotoStickerViews().getLoadingView().setVisibility(View.GONE);
            outer.holder.getHubListener().getPhotoStickerViews().getPhotoImage().setTag(R.id.tag_key_sticker, -1L);
        }
    
    }
