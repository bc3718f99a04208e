/*
 * Reports transfer events for message bitmap downloads queued by
 * FileThumbnailCache.loadMessageBitmap. A start loads the job's content, progress and failure
 * apply code 196, completion applies 134, cancellation applies 198, and updates are ignored.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;

class ThumbnailFileListener implements MessageStateCallback {
       final FileThumbnailCache owner;

       ThumbnailFileListener(final FileThumbnailCache owner) {
              this.owner = owner;
       }

       @Override
       public void onProgress(TransferItem arg0, int arg1) {
              MessageStateUpdater.applyState(arg0, 196, MessageStateUpdater.KEEP, 1);
              // 1196: not enough storage
              if(arg1 == 1196) {
                     // For the storage error the cache stores a placeholder and sets the message
                     // to state 2, a toast is shown, and the job's retry is removed.
                     owner.onTransferDone(arg0);
                     MessageDispatcher.showToast(R.string.file_not_enough_storage, 0);
                     ImageLoaderThread.removeJobRetry(arg0.title, arg1);
              }
       }

       @Override
       public void onUpdated(TransferItem arg0) {}

       @Override
       public void onStarted(TransferItem arg0) {
              MessageStateUpdater.loadContent(arg0);
       }

       @Override
       public void onFailed(TransferItem arg0) {
              MessageStateUpdater.applyState(arg0, 196, MessageStateUpdater.KEEP, 1);
       }

       @Override
       public void onCompleted(TransferItem arg0) {
              // Unlike ThumbnailFileDownloadListener, completion only applies the state and runs
              // no callbacks.
              MessageStateUpdater.applyState(arg0, 134, 1, 4000);
       }

       @Override
       public void onCancelled(TransferItem arg0) {
              MessageStateUpdater.applyState(arg0, 198, 1, 5);
       }
}
