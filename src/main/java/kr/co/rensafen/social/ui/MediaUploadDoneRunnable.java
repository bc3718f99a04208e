/*
 * MediaUploadTask posts this through runOnUiThread after the upload and save succeed; it shows the
 * cached bitmap stored under subPhone as the cover.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.ui.file.FileManager;

class MediaUploadDoneRunnable implements Runnable {
    final MediaUploadTask task;

    MediaUploadDoneRunnable(MediaUploadTask task) {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.activity.showCover(FileManager.getBitmapCache().get(task.activity.subPhone));
    }
}
