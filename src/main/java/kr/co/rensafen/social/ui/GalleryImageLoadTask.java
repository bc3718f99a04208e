/*
 * Background job that loads a picked gallery image into the image-change activity. It shows
 * progress, decodes the first path into photoBitmap, records that path and finishes the image
 * step. It then warms the thumbnail cache and posts GalleryImageShowTask to the UI thread. A null
 * bitmap or an exception reports a network error.
 */
package kr.co.rensafen.social.ui;

import kr.co.rensafen.library.gallery.MediaManager;
import kr.co.rensafen.ui.file.FileManager;

class GalleryImageLoadTask implements Runnable {
	final SocialRoomInfoImageChangeActivity activity;
	private final String[] paths;

	GalleryImageLoadTask(SocialRoomInfoImageChangeActivity activity, String[] paths) {
		this.activity = activity;
		this.paths = paths;
	}

    @Override
    public void run() {
        this.activity.showProgress();
        // Only paths[0] is read. An empty array would throw here, outside the try.
        this.activity.photoBitmap = MediaManager.loadBitmapSafe(this.paths[0]);
        if (this.activity.photoBitmap != null) {
            try {
                SocialRoomInfoImageChangeActivity.setImagePath(this.activity, this.paths[0]);
                this.activity.finishImageStep();
            } catch (Exception e) {
                e.printStackTrace();
                this.activity.showNetworkError();
                this.activity.hideProgress();
                return;
            }
            FileManager.getBitmapCache().loadCachedThumbnail(this.activity.imageEntry.filePath, 2);
            this.activity.runOnUiThread(new GalleryImageShowTask(this));
        } else {
            this.activity.showNetworkError();
        }
        // Both the success path and the null-bitmap path reach this line. The exception path hides
        // progress itself before returning.
        this.activity.hideProgress();
    }
}
