/*
 * Background job that loads one of the built-in cover images into the image-change activity and
 * gets it ready for upload. It decodes the resource id at selectedCover in coverImageIds into
 * photoBitmap. It then has the activity prepare the upload, point the image path at a temp file
 * and finish the image step. Any exception there ends the upload as failed and stops the job.
 */
package kr.co.rensafen.social.ui;

import android.graphics.BitmapFactory;

import kr.co.rensafen.client.controller.ThreadDownloadManager;
import kr.co.rensafen.library.StorageDirectories;
import kr.co.rensafen.ui.file.FileManager;

class DefaultImageLoadTask implements Runnable {
	final SocialRoomInfoImageChangeActivity activity;

	DefaultImageLoadTask(SocialRoomInfoImageChangeActivity activity) {
		this.activity = activity;
	}

    @Override
    public void run() {
        // A negative selection is clamped to 0, so -1 uses the first cover id instead of failing
        // in get().
        if (this.activity.selectedCover < 0) {
            this.activity.selectedCover = 0;
        }
        this.activity.photoBitmap = BitmapFactory.decodeResource(this.activity.getResources(), this.activity.coverImageIds.get(this.activity.selectedCover).intValue());
        // A null decode skips the upload steps, but the cache and job calls below still run.
        if (this.activity.photoBitmap != null) {
            try {
                this.activity.prepareImageUpload();
                // The path is the temp directory, then O_, then imageName. prepareImageUpload has
                // already run by this point.
                SocialRoomInfoImageChangeActivity.setImagePath(this.activity, StorageDirectories.getTempDirectory() + "O_" + this.activity.imageName);
                this.activity.finishImageStep();
            } catch (Exception e) {
                e.printStackTrace();
                this.activity.finishUpload(false);
                return;
            }
        }
        FileManager.getBitmapCache().loadCachedThumbnail(this.activity.imageEntry.filePath, 2);
        ThreadDownloadManager.isJobActive(this.activity.imageEntry);
    }
}
