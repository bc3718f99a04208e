/*
 * Reports transfer events for thumbnail downloads queued by
 * FileThumbnailCache.loadThumbnailFromPath.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.DebugLog;
import kr.co.rensafen.R;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.ui.MessageDispatcher;

class ThumbnailLoadListener implements MessageStateCallback {
       final FileThumbnailCache owner;

       ThumbnailLoadListener(final FileThumbnailCache owner) {
              this.owner = owner;
       }

       @Override
       public void onFailed(TransferItem arg0) {
              MessageStateUpdater.applyState(arg0, 196, MessageStateUpdater.KEEP, 1);
       }

       @Override
       public void onCompleted(TransferItem job) {
              // Completion logs success and applies code 16514, not the 134 used by the other
              // thumbnail listeners, before running the job's callbacks.
              DebugLog.info("jdoe.tictocbox.thumbnail.loader", "thumbnail download success");
              MessageStateUpdater.applyState(job, 16514, 1, 4000);
              ImageLoaderThread.runAll(job.callbacks);
       }

       @Override
       public void onCancelled(TransferItem arg0) {
              MessageStateUpdater.applyState(arg0, 198, 1, 5);
       }

       @Override
       public void onProgress(TransferItem job, int errorState) {
              // Progress always applies code 196 first. The storage error also makes the cache
              // store a placeholder and set the message state to 2, shows a toast and removes the
              // job's retry.
              MessageStateUpdater.applyState(job, 196, MessageStateUpdater.KEEP, 1);
              // 1196: not enough storage
              if(errorState == 1196) {
                     owner.onTransferDone(job);
                     MessageDispatcher.showToast(R.string.file_not_enough_storage, 0);
                     ImageLoaderThread.removeJobRetry(job.title, errorState);
              }
       }

       @Override
       public void onStarted(TransferItem job) {
              // Start loads the job's content through MessageStateUpdater.
              MessageStateUpdater.loadContent(job);
       }

       @Override
       public void onUpdated(TransferItem arg0) {}
}
