/*
 * Completes a sticker image download started by FileThumbnailCache.loadContentIntoView, caching
 * the scaled image and redrawing only if the view still carries the same tag.
 */
package kr.co.rensafen.ui.file;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kr.co.rensafen.R;
import kr.co.rensafen.Content.Sticker;
import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.ResultCallback;
import kr.co.rensafen.ui.MessageDispatcher;

class StickerTagCallback implements ResultCallback {
       final FileThumbnailCache owner;
       private final String key;
       private final int sizeValue;
       private final ImageView view;
       private final long tagId;
       private final Sticker content;
       private final ResultCallback callback;

       StickerTagCallback(final FileThumbnailCache owner, final String key, final int sizeValue, final ImageView view, final long tagId, final Sticker content,
                     final ResultCallback callback) {
              this.owner = owner;
              this.key = key;
              this.sizeValue = sizeValue;
              this.view = view;
              this.tagId = tagId;
              this.content = content;
              this.callback = callback;
       }

       @Override
       public void onResult(final int msg_id, Object data1, Object data2) {
              TransferItem job2 = (TransferItem) data1;
              Bitmap drawable = null;
              switch (msg_id) {
                     case MessageStateCallback.MSG_COMPLETED: {
                            // The image comes from the job's own content rather than the captured
                            // sticker; it is scaled to the square preview size and cached under
                            // key before the job is stopped.
                            drawable = job2.content.getScaledImage(sizeValue, sizeValue);
                            owner.put(key, drawable);
                            ThreadDownloadManager.stopJob(job2.title);
                            // Only a view whose tag_key_sticker still equals tagId is redrawn; the
                            // tag must be set, since unboxing a missing one throws
                            // NullPointerException.
                            if (((Long) view.getTag(R.id.tag_key_sticker)).longValue() == tagId) {
                                   MessageDispatcher.loadContentImageByLong(content, view, tagId, callback);
                            }

                            break;
                     }
                     // Failure and codes 1193 and 1194 apply code 192, keeping the other values.
                     case MessageStateCallback.MSG_ON_FAILED:
                     case 1193:
                     case 1194: {
                            MessageStateCallback.MessageStateUpdater.applyState(job2, 192, MessageStateCallback.MessageStateUpdater.KEEP, MessageStateCallback.MessageStateUpdater.KEEP);
                            break;
                     }
                     // Code 1195 dispatches the sticker directly, without caching and without the
                     // tag check that completion makes.
                     case 1195: {
                            MessageDispatcher.loadContentImageByLong(content, view, tagId, callback);
                            break;
                     }
              }
       }
}
