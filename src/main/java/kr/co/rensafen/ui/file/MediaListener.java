/*
 * Receives transfer events for downloads queued by FileThumbnailCache.loadMessageCachedThumb and
 * turns each into a MessageStateUpdater call on the job. A start loads the job's content. Progress
 * and failure apply code 196, keeping the second value and setting the third to 1. Completion and
 * cancellation set explicit values, and updates are ignored.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;

class MediaListener implements MessageStateCallback {
       final FileThumbnailCache owner;

       MediaListener(final FileThumbnailCache owner) {
              this.owner = owner;
       }

       @Override
       public void onStarted(TransferItem arg0) {
              MessageStateUpdater.loadContent(arg0);
       }

       @Override
       public void onUpdated(TransferItem arg0) {}

       @Override
       public void onProgress(TransferItem arg0, int arg1) {
              MessageStateUpdater.applyState(arg0, 196, MessageStateUpdater.KEEP, 1);
       }

       @Override
       public void onFailed(TransferItem arg0) {
              MessageStateUpdater.applyState(arg0, 196, MessageStateUpdater.KEEP, 1);
       }

       @Override
       public void onCompleted(TransferItem job) {
              MessageStateUpdater.applyState(job, 134, 1, 4);
       }

       @Override
       public void onCancelled(TransferItem arg0) {
              MessageStateUpdater.applyState(arg0, 198, 1, 5);
       }
}
