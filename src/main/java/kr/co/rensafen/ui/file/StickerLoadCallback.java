/*
 * Completes a sticker thumbnail download started by FileThumbnailCache.loadContentImage, holding
 * the cache, key, sticker, square size, view and callback from that call.
 */
package kr.co.rensafen.ui.file;

import android.widget.ImageView;

import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class StickerLoadCallback implements ResultCallback {
       final FileThumbnailCache owner;
       private final ImageView view;
       private final Sticker content;
       private final int sizeValue;
       private final String key;
       /**
        * viewIndex holds the versionCode that loadContentImage received and is passed back
        * unchanged to MessageDispatcher.
        */
       private final int viewIndex;
       private final ResultCallback callback;

       StickerLoadCallback(final FileThumbnailCache owner, final String key, final Sticker content, final int sizeValue, final ImageView view,
                     final int viewIndex, final ResultCallback callback) {
              this.owner = owner;
              this.key = key;
              this.content = content;
              this.sizeValue = sizeValue;
              this.view = view;
              this.viewIndex = viewIndex;
              this.callback = callback;
       }

       @Override
       public void onResult(final int msg_id, Object data1, Object data2) {
              // data1 is cast before the switch, so every message, even one this switch ignores,
              // must carry a TransferItem.
              TransferItem job2 = (TransferItem) data1;
              switch (msg_id) {
                     case MessageStateCallback.MSG_COMPLETED: {
                            // On completion the job is stopped, the thumbnail is scaled again to
                            // the same square size the first attempt used and cached under key,
                            // and then the sticker is dispatched.
                            ThreadDownloadManager.stopJob(job2.title);
                            owner.put(key, content.getScaledThumbnail(sizeValue, sizeValue));
                            MessageDispatcher.loadContentImage(content, view, viewIndex, callback);
                            break;
                     }
                     // Failure and codes 1193 and 1194 all apply code 192 with the other values
                     // kept; any other code is ignored.
                     case MessageStateCallback.MSG_ON_FAILED:
                     case 1193:
                     case 1194: {
                            MessageStateCallback.MessageStateUpdater.applyState(job2, 192, MessageStateCallback.MessageStateUpdater.KEEP, MessageStateCallback.MessageStateUpdater.KEEP);
                            break;
                     }
              }
       }
}
