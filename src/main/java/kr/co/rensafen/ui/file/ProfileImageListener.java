/*
 * Handles transfer events for profile downloads queued by FileThumbnailCache.loadProfileImage;
 * progress, failure and cancellation apply code 192 while keeping both other values, and start and
 * update events do nothing.
 */
package kr.co.rensafen.ui.file;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;
import kr.co.rensafen.social.controller.SocialTaskQueue;

class ProfileImageListener implements MessageStateCallback {
       final FileThumbnailCache owner;

       ProfileImageListener(final FileThumbnailCache owner) {
              this.owner = owner;
       }

       @Override
       public void onProgress(TransferItem arg0, int arg1) {
              MessageStateUpdater.applyState(arg0, 192, MessageStateUpdater.KEEP, MessageStateUpdater.KEEP);
       }

       @Override
       public void onUpdated(TransferItem arg0) {}

       @Override
       public void onStarted(TransferItem arg0) {}

       @Override
       public void onFailed(TransferItem arg0) {
              MessageStateUpdater.applyState(arg0, 192, MessageStateUpdater.KEEP, MessageStateUpdater.KEEP);
       }

       @Override
       public void onCompleted(TransferItem job) {
              // Completion refreshes the social lists for the downloaded title and then stops the
              // job in ThreadDownloadManager.
              SocialTaskQueue.refreshLists(job.title);
              ThreadDownloadManager.stopJob(job.title);
       }

       @Override
       public void onCancelled(TransferItem arg0) {
              // On cancel, a default photo icon goes into FileManager's bitmap cache under the
              // title, so the lists refreshed next find a placeholder for that key.
              FileManager.getBitmapCache().put(arg0.title, FileManager.getDefaultPhotoIcon() );
              SocialTaskQueue.refreshLists(arg0.title);
              MessageStateUpdater.applyState(arg0, 192, MessageStateUpdater.KEEP, MessageStateUpdater.KEEP);
       }
}
