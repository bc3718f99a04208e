/*
 * Transfer callback for the profile image. Completion decodes the downloaded body into the
 * activity's image and applies state 160. Failure, cancellation and progress apply 224; failure
 * also shows a retry toast, cancellation shows the default image, and progress posts
 * DownloadFailedToast. Every state call passes 4444 for the last two arguments.
 */
package kr.co.rensafen.ui;

import kr.co.rensafen.R;
import kr.co.rensafen.library.MessageStateCallback;
import kr.co.rensafen.library.TransferItem;

class ProfileDownloadListener implements MessageStateCallback {

    final ProfileActivity activity;

    ProfileDownloadListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed(TransferItem item) {
        // Failure, cancel and progress all use these same state arguments; only completion uses
        // 160.
        MessageStateCallback.MessageStateUpdater.applyState(item, 224, 4444, 4444);
        // The toast goes through MessageDispatcher with duration argument 0.
        MessageDispatcher.showToast(R.string.connect_failed_please_retry, 0);
    }

    @Override
    public void onCompleted(TransferItem input) {
        // The image is decoded from the body before the state is applied.
        this.activity.decodeProfileImage(input.body);
        MessageStateCallback.MessageStateUpdater.applyState(input, 160, 4444, 4444);
    }

    @Override
    public void onCancelled(TransferItem input) {
        MessageStateCallback.MessageStateUpdater.applyState(input, 224, 4444, 4444);
        this.activity.showDefaultImage();
    }

    /**
     * Start and update events are ignored.
     */
    @Override
    public void onStarted(TransferItem input) {
    }

    @Override
    public void onProgress(TransferItem item, int progress) {
        MessageStateCallback.MessageStateUpdater.applyState(item, 224, 4444, 4444);
        this.activity.runOnUiThread(new DownloadFailedToast(this));
    }

    @Override
    public void onUpdated(TransferItem input) {
    }
}
